/*
 * Lazily created singleton that holds one WOGLDetector of type XSDM, built from the first context
 * passed to getInstance. The constructor runs initDetector right away, so the detector normally
 * already exists when getDetector is called.
 */
package com.zaldania.beautykit;

import android.content.Context;

import com.zaldania.beautykit.detector.WOGLDetector;

public class DetectorManager {
    private static String TAG = DetectorManager.class.getName();

    private static volatile DetectorManager instance;
    private Context context;

    protected WOGLDetector detector;

    protected boolean isDetectorReady = false;
    protected boolean isDetectorLoading = false;

    private DetectorManager(Context context) {
        this.context = context;
        initDetector();
    }

    public static synchronized DetectorManager getInstance(Context context) {
        // Only the first context is kept, so passing an Activity can keep it alive.
        if (instance == null)
            instance = new DetectorManager(context);

        return instance;
    }

    /**
     * Builds the detector synchronously. The loading flag covers only the constructor call, and
     * the ready flag is set once the constructor returns.
     */
    public void initDetector() {
        isDetectorLoading = true;
        detector = new WOGLDetector(context, WOGLDetector.DetectorType.XSDM);
        isDetectorReady = true;
        isDetectorLoading = false;
    }

    public WOGLDetector getDetector() {
        // If the detector is not ready, this starts a load unless one is already running, then
        // spins until the ready flag is set.
        if (!isDetectorReady) {
            if (!isDetectorLoading) {
                initDetector();
            }
            while (!isDetectorReady) {
            }
        }

        return detector;
    }

}
