/*
 * Opens a device camera through CameraUtils, retrying while the open returns nothing, turns its
 * display 90 degrees and attaches it to the inherited preview texture. startPreview sizes a single
 * preview buffer from the preview format. requeueBuffer then hands that buffer back after each
 * callback so frames keep arriving. releaseCamera stops the preview and face detection and leaves
 * the helper closed, as isClosed reports.
 */
package com.zaldania.beautykit.views;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.util.Log;

import com.zaldania.beautykit.device.CameraUtils;
import com.zaldania.beautykit.device.Resolution;
import com.zaldania.beautykit.error.CameraException;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class CameraHelper extends BaseCamera {

	private static final String TAG = CameraHelper.class.getName();

	private Camera camera;
	public byte[] previewBuffer;

	private int bufferSize;
	private int cameraId = 0;
	private int attempts = 0;
	private final int maxAttempts = 50;

	private Camera.AutoFocusCallback myAutoFocusCallback = new Camera.AutoFocusCallback() {

		@Override
		public void onAutoFocus(boolean success, Camera camera) {

			if (success) {
				Log.i("tap_to_focus", "success!");
			} else {
				Log.i("tap_to_focus", "fail!");
			}

		}
	};

	/**
	 * The camera id is chosen once and reused for every attempt. When a CameraException is thrown,
	 * no camera is left open.
	 */
	public CameraHelper(Context pContext) throws CameraException {
		super(pContext);
		attempts = 0;
		cameraId = CameraUtils.getCameraAvailability(pContext);

		// retry opening the camera up to maxAttempts times
		do {
			// Each attempt that returns null is retried, up to 50 opens. If the preview texture
			// fails, the camera is released and the constructor throws at once without retrying.
			camera = CameraUtils.openCamera(cameraId);

			if (camera != null) {
				camera.setDisplayOrientation(Rotation.Rotation_90.getDegrees());
				try {
					camera.setPreviewTexture(previewTexture);

				} catch (IOException e) {
					camera.release();
					throw new CameraException("SurfaceTexture is unavailable or unsuitable");
				}
			}

			attempts++;
		} while (camera == null && attempts < maxAttempts);

		if (camera == null) {
			Log.e(TAG, "Camera unreachable");
			throw new CameraException("Camera unreachable");
		}
	}

	public void startPreview() {
		// A second call while the preview is running does nothing.
		if (!previewRunning && camera != null) {
			Camera.Parameters parameters = camera.getParameters();

			final Camera.Size previewSize = parameters.getPreviewSize();
			previewWidth = previewSize.width;
			previewHeight = previewSize.height;

			// The size in bytes is pixels times bits per pixel divided by 8. A 640x480 preview at
			// 12 bits per pixel gives 307200*12/8 = 460800 bytes; multiplying before dividing
			// keeps the result exact for formats under 8 bits.
			bufferSize = previewWidth * previewHeight;
			bufferSize = bufferSize * ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / 8;
			previewBuffer = new byte[bufferSize];

			try {
				camera.addCallbackBuffer(previewBuffer);

				camera.setPreviewCallbackWithBuffer(previewCallback);
				camera.startPreview();

				previewRunning = true;
			} catch (Exception ex) {
				Log.e(TAG, "Camera preview not started");
				Log.e(TAG, ex.getMessage());
			}
		}
	}

	public void stopFaceDetection(Boolean faceDetectionOn) {
		if (camera != null) {
			camera.setFaceDetectionListener(null);
			if (faceDetectionOn) {
				camera.stopFaceDetection();
			}
			// Clearing faceDetectionRunning lets startFaceDetection
			// start detection again.
			faceDetectionRunning = false;
		}
	}

	public void releaseCamera(boolean faceDetectionOn) {
		if (camera != null) {
			stopPreview();
			stopFaceDetection(faceDetectionOn);
			camera.release();
			camera = null;
		}
	}

	/**
	 * previewBuffer is replaced with a fresh array of the last computed size, and both kinds of
	 * preview callback are cleared before the preview stops.
	 */
	public void stopPreview() {
		if (camera != null) {
			previewBuffer = new byte[bufferSize];
			camera.setPreviewCallback(null);
			camera.setPreviewCallbackWithBuffer(null);
			camera.stopPreview();
			previewRunning = false;
		}
	}

	/**
	 * Requires an open camera. It hands previewBuffer back, which the with-buffer callback needs
	 * after each frame.
	 */
	public void requeueBuffer() {
		camera.addCallbackBuffer(previewBuffer);
	}

	/**
	 * Throws when the hardware reports no detectable faces, even if detection is already running.
	 */
	public void startFaceDetection() throws CameraException {
		if (camera != null) {
			Camera.Parameters params = camera.getParameters();
			if (params.getMaxNumDetectedFaces() < 1) {
				Log.e(TAG, "! NO CAMERA DETECTION");
				throw new CameraException("FaceDetection not supported");
			}
			if (!faceDetectionRunning && faceDetectionListener != null) {
				camera.setFaceDetectionListener(faceDetectionListener);
				try {
					camera.startFaceDetection();
					faceDetectionRunning = true;
				} catch (Exception ex) {
					Log.e(TAG, ex.getMessage());
				}
			}
		}
	}

	/**
	 * Requires an open camera; the size is read from the current parameters.
	 */
	public Resolution getPreviewSize() {
		final Camera.Size previewSize = camera.getParameters().getPreviewSize();
		return new Resolution(previewSize.width, previewSize.height);
	}

	public boolean isClosed() {
		return camera == null;
	}

	public boolean supportsFaceDetection() {
		return camera != null && camera.getParameters().getMaxNumDetectedFaces() > 0;
	}

}
