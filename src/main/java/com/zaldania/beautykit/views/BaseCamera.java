/*
 * Shared base for camera sources: it holds the context, preview size, running flags and the
 * face-detection and preview listeners that subclasses use. Setting a listener only stores it, and
 * both flags start false with a 0 by 0 preview.
 */
package com.zaldania.beautykit.views;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

public abstract class BaseCamera {

    private static final String TAG = BaseCamera.class.getName();

    protected int previewWidth = 0;
    protected int previewHeight = 0;

    protected boolean previewRunning = false;
    protected boolean faceDetectionRunning = false;

    protected Context context;
    /**
     * Allocated for each instance as a field initializer, so it exists before the constructor body
     * runs.
     */
    protected SurfaceTexture previewTexture = new SurfaceTexture(66);

    protected Camera.FaceDetectionListener faceDetectionListener;
    protected Camera.PreviewCallback previewCallback;

    public BaseCamera(Context pContext) {
        super();

        this.context = pContext;
    }

    public void setFaceDetectionListener(Camera.FaceDetectionListener pFaceDetectionListener) {
        this.faceDetectionListener = pFaceDetectionListener;
    }

    public void setPreviewCallback(Camera.PreviewCallback pPreviewCallback) {
      this.previewCallback = pPreviewCallback;
    }

}
