package com.zaldania.beautykit.shadows;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;

import com.zaldania.beautykit.detector.WOGLDetection;
import com.zaldania.beautykit.detector.WOGLDetector;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * Stand-in for the native face-landmark detector (libWOGLF): every live detector finds one face
 * whose landmarks lie on an ellipse centred in the frame, placed from the frame's width and height.
 */
@Implements(WOGLDetector.class)
public class ShadowWOGLDetector {
    /** Landmarks per face; callers read up to index 144. */
    public static final int LANDMARKS = 145;
    private static long handles;

    @Implementation
    protected long NativeCreateERT(Context context, String pathXMLDetector) {
        return ++handles;
    }

    @Implementation
    protected long NativeCreateFacio(Context context, String dataPath, String LicensePath) {
        return ++handles;
    }

    @Implementation
    protected long NativeCreateXSDM(Context context, String dataPath) {
        return ++handles;
    }

    @Implementation
    @SuppressWarnings("unchecked")
    protected void NativeDetect(long handle, Object bb, int width, int height, int stride, String format,
                                int rotation, Camera.Face[] fArray, Object wList) {
        if (handle == 0 || width <= 0 || height <= 0) return;
        WOGLDetection detection = ReflectionHelpers.callConstructor(WOGLDetection.class);
        for (int i = 0; i < LANDMARKS; i++) {
            double angle = 2 * Math.PI * i / LANDMARKS;
            detection.getLandmarks().add(new Point((int) (width / 2 + width / 4 * Math.cos(angle)),
                    (int) (height / 2 + height / 3 * Math.sin(angle))));
        }
        ((List<WOGLDetection>) wList).add(detection);
    }
}
