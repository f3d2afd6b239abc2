package com.zaldania.beautykit.device;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.zaldania.beautykit.BeautyKitSupport;
import com.zaldania.beautykit.error.CameraException;

import java.util.List;

/**
 * Helpers for opening and configuring the camera device.
 */
@SuppressWarnings({"JavaDoc", "WeakerAccess"})
public abstract class CameraUtils {
    private final static String logTag = CameraUtils.class.getName();

    /**
     * Return a value that provides informations about the existence of a camera device
     *
     * @param context The context referencing the activity instance
     * @return The constant indicating the camera device availability
     * @throws CameraException If the number of cameras cannot be read
     */
    public static int getCameraAvailability(final Context context) throws CameraException {
        // Reports the front-facing constant only when it is preferred and more than one
        // camera exists; otherwise the back-facing constant.
        if (BeautyKitSupport.preferFrontCamera && hasMultipleCameras()) {
            return Camera.CameraInfo.CAMERA_FACING_FRONT;
        }
        return Camera.CameraInfo.CAMERA_FACING_BACK;
    } /* getCameraAvailability() */

    /**
     * Return the widest preview size with an aspect 4:3, or the widest size if none has that aspect.
     *
     * @param sizes A list of sizes, or null if unspecified.
     * @return The aspect size or null if no size matched the constraints.
     */
    public static Camera.Size selectAspectSize(final List<Camera.Size> sizes) {
        Camera.Size result = null;

        if (sizes != null && !sizes.isEmpty()) {
            // Try to find the widest size matching the aspect ratio
            for (Camera.Size size : sizes) {
                // Integer division makes this check loose: 1280x720 gives 320 == 240, false, but
                // 1282x963 gives 320 == 321, false, while 640x480 gives 160 == 160, true.
                boolean isDesiredRatio = ((size.width / 4) == (size.height / 3));
                // A wider non-4:3 size still passes this test and keeps the current result, so the
                // loop keeps the widest 4:3 size seen so far.
                if ((result == null || (size.width > result.width))) {
                    result = isDesiredRatio ? size : result;
                }
            }
            // Try to find the largest size
            if (result == null) {
                // Fallback when no size is 4:3: keeps the first of the widest sizes, since equal
                // widths do not replace it.
                result = sizes.get(0);
                for (Camera.Size size : sizes) {
                    result = (size.width <= result.width) ? result : size;
                }
            }
        }
        return result;
    } /* selectAspectSize() */

    /**
     * Return the closest preview size matching the requested size.
     *
     * @param sizes A list of sizes, or null if unspecified.
     * @param width The target width.
     * @param height The target height.
     * @return The closest size or null if no size matched the constraints.
     */
    public static Camera.Size selectClosestSize(final List<Camera.Size> sizes, final int width, final int height) {
        Camera.Size result = null;
        final double aspectTolerance = 0.05;

        // An empty list falls through both loops and also returns null.
        if (sizes == null) {
            return null;
        }

        // A zero height gives an infinite or NaN ratio, so every size fails the ratio test and
        // only the fallback loop picks a size.
        double targetRatio = (double) width / height;
        double minDiff = Double.MAX_VALUE;

        // Try to find an size matching aspect ratio and size
        for (Camera.Size size : sizes) {
            double ratio = (double) size.width / size.height;
            // 0.05 tolerance: for a target of 16:9 (1.778), ratios from about 1.728 to 1.828 are
            // kept.
            if (Math.abs(ratio - targetRatio) > aspectTolerance) {
                continue;
            }
            // Among sizes with a matching aspect, the one whose height is nearest the requested
            // height wins; ties keep the earlier size.
            if (Math.abs(size.height - height) < minDiff) {
                result = size;
                minDiff = Math.abs(size.height - height);
            }
        }

        // Cannot find the one match the aspect ratio, ignore the requirement
        if (result == null) {
            // Second pass ignores aspect and picks by height alone, so a non-empty list always
            // yields a size.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - height) < minDiff) {
                    result = size;
                    minDiff = Math.abs(size.height - height);
                }
            }
        }

        return result;
    } /* selectClosestSize() */

    /**
     * Open the camera with preferred parameters
     *
     * @param cameraId The camera ID
     * @return A camera instance
     * @throws CameraException If the camera is not detected, the image format is not supported or
     *         the parameters cannot be applied
     */
    public static Camera openCamera(final int cameraId) throws CameraException {
        return openCamera(cameraId, null);
    }
    /**
     * Open the camera with preferred parameters
     *
     * @param cameraId The camera ID
     * @param context The context referencing the activity instance (or null if not needed)
     * @return A camera instance
     * @throws CameraException If the camera is not detected, the image format is not supported or
     *         the parameters cannot be applied
     */
    public static Camera openCamera(final int cameraId, final Context context) throws CameraException {
        Camera.Parameters parameters;
        Camera camera = null;
        Camera.Size current;

        // When the camera is disabled it is never opened and the method always throws.
        if (!BeautyKitSupport.isCameraDisabled) {
            try {
                camera = Camera.open(cameraId);
            } catch (Exception e) {
                Log.e(logTag, e.getMessage());
            }
        }

        if (camera == null) {
            throw new CameraException("Camera cannot be opened");
        }

        parameters = camera.getParameters();

        List<Integer> previewFormats = parameters.getSupportedPreviewFormats();
        // YV12 is required; without it the opened camera is released before the exception.
        if (previewFormats.contains(ImageFormat.YV12)) {
            parameters.setPreviewFormat(ImageFormat.YV12);
        } else {
            Log.i(logTag, "Supported format(s) :");
            for (Integer i : previewFormats) {
                Log.i(logTag, i.toString());
            }
            camera.release();
            throw new CameraException("Unsupported Camera Preview (YV12)");
        }

        String focusMode = chooseFocusMode(parameters.getSupportedFocusModes());
        if (focusMode != null) {
            parameters.setFocusMode(focusMode);
        }

        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        /* Preview size selection :
            1. Get the resolution that matched the view size if context is provided
            2. Otherwise choose the preview size with the desired aspect
            3. Override it with 1280x720 or 1920x1080 when applicable
         */
        Camera.Size desired = camera.new Size(1280, 720);
        Camera.Size ideal = camera.new Size(1920, 1080);
        Camera.Size ultimate = camera.new Size(2112, 1568);
        if (context == null) {
            current = selectAspectSize(sizes);
        } else {
            Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point screenSize = new Point();
            display.getSize(screenSize);
            // Width and height are passed swapped (screen y, screen x), matching a sensor that
            // reports landscape sizes for a portrait screen.
            current = selectClosestSize(sizes, screenSize.y, screenSize.x);
        }
        // Beauty mode forces 1280x720 even if the device does not list it, in which case
        // setParameters may fail.
        if (BeautyKitSupport.isBeautyEnabled) {
            current = desired;
        } else if (sizes.contains(ideal)) {
            current = ideal;
        } else if (sizes.contains(desired)) {
            current = desired;
        }
        // current can be null here when selectAspectSize got an empty list and no override
        // applied.
        parameters.setPreviewSize(current.width, current.height);

        // Picture size: the first supported one
        sizes = parameters.getSupportedPictureSizes();
        // Takes the first listed picture size, whatever order the driver reports.
        current = sizes.get(0);
        parameters.setPictureSize(current.width, current.height);

        List<String> sceneModes = parameters.getSupportedSceneModes();
        List<String> whiteBalances = parameters.getSupportedWhiteBalance();
        List<String> colorEffects = parameters.getSupportedColorEffects();

        if (whiteBalances != null && whiteBalances.contains(Camera.Parameters.WHITE_BALANCE_AUTO)) {
            parameters.setWhiteBalance(Camera.Parameters.WHITE_BALANCE_AUTO);
        }
        if (sceneModes != null && sceneModes.contains(Camera.Parameters.SCENE_MODE_PORTRAIT)) {
            parameters.setSceneMode(Camera.Parameters.SCENE_MODE_PORTRAIT);
        }
        if (colorEffects != null && colorEffects.contains(Camera.Parameters.EFFECT_NONE)) {
            parameters.setColorEffect(Camera.Parameters.EFFECT_NONE);
        }
        if (parameters.isAutoExposureLockSupported()) {
            // false keeps auto exposure running rather than locked.
            parameters.setAutoExposureLock(false);
        }
        if (parameters.isVideoStabilizationSupported()) {
            parameters.setVideoStabilization(false);
        }

        // Parameters are applied in one call; a rejected combination releases the camera and
        // surfaces as CameraException.
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            camera.release();
            throw new CameraException("Fail parameters : " + e.getMessage());
        }

        return camera;
    } /* openCamera() */

    /**
     * Tell whether the current device features multiple camera devices
     *
     * @return True if the current device features multiple camera devices, false if no camera
     *         device is detected or the device has a single camera device.
     * @throws CameraException If the number of cameras cannot be read
     */
    public static boolean hasMultipleCameras() throws CameraException {
        // The initial value is never returned: the call either sets it or throws.
        boolean result = true;
        try {
            result = Camera.getNumberOfCameras() > 1;
        } catch (Exception e) {
            Log.e(logTag, e.getMessage());
            throw new CameraException(e.getMessage());
        }
        return result;
    }
    /* hasMultipleCameras() */

    /**
     * Discover and choose the best focus mode available in the current device.
     *
     * @param focusModes A list of focus mode supported. Build the parameters object before calling
     *        this method and generate this list.
     *
     * @return The focus mode, or null if the device lists none of them.
     */
    public static String chooseFocusMode(final List<String> focusModes) {
        if (focusModes == null) {
            return null;
        }
        // Preference order is infinity, then auto, then fixed, each only if the list contains it.
        return (focusModes.contains(Camera.Parameters.FOCUS_MODE_INFINITY)) ?
                Camera.Parameters.FOCUS_MODE_INFINITY :
                (focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) ?
                        Camera.Parameters.FOCUS_MODE_AUTO :
                        (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) ?
                                Camera.Parameters.FOCUS_MODE_FIXED : null;
    } /* chooseFocusMode() */

} /* CameraUtils */
