package com.zaldania.beautykit.device;

import android.graphics.Matrix;

/**
 * Utility class for device screens size and rotation transformations.
 */
public class PreviewMatrix {
    private final static String logTag = PreviewMatrix.class.getName();

    /**
     * Set a rotation and scale transformation to the given matrix.
     *
     * @param matrix The matrix to fill
     * @param mirrored True if the image must be mirrored
     * @param sensorDisplayOrientation The rotation to apply, in degrees
     * @param cropSize The horizontal size of the target area
     * @param screenSize The vertical size of the target area
     */
    public static void setFocusMatrix(Matrix matrix, boolean mirrored,
                                      int sensorDisplayOrientation, int cropSize, int screenSize) {
        // Mirror horizontally if requested.
        matrix.setScale(mirrored ? -1 : 1, 1);
        matrix.postRotate(sensorDisplayOrientation);
        // Camera driver coordinates range from (-1000, -1000) to (1000, 1000).
        // UI coordinates range from (0, 0) to (width, height).
        matrix.postScale(cropSize / 2000f, screenSize / 2000f);
        // Moves the driver origin (0,0) to the center of the target area.
        matrix.postTranslate(cropSize / 2f, screenSize / 2f);
    }
}
