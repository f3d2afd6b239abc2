/*
 * Feeds camera preview frames into the BaseRenderer pipeline. The camera callbacks, both
 * synchronized, keep a copy of the latest preview bytes and the latest rotated face rects. On the
 * GL thread, prepareFrame copies those bytes into a Frame and the BeautyRenderer, detectFaces runs
 * the landmark detector, and blendLayers keeps clones of the results for getDetections.
 * initRenderer opens the camera; setSurfaceSize then works out rotation and view geometry before
 * starting the preview.
 */
package com.zaldania.beautykit.views;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import com.zaldania.beautykit.BeautyKitSupport;
import com.zaldania.beautykit.detector.WOGLDetection;
import com.zaldania.beautykit.device.Frame;
import com.zaldania.beautykit.device.Resolution;
import com.zaldania.beautykit.error.CameraException;
import com.zaldania.beautykit.model.bdd.Color;
import com.zaldania.beautykit.views.listener.RenderListener;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.List;

@SuppressWarnings("deprecation")
public class CameraRenderer extends BaseRenderer implements Camera.FaceDetectionListener, Camera.PreviewCallback {

	protected static final String TAG = CameraRenderer.class.getName();

	/**
	 * Written by the preview callback and read on the GL thread; null until the first preview
	 * arrives.
	 */
	private byte[] previewBytes = null;
	private CameraHelper camera;
	private Camera.Face[] faces;
	/**
	 * Clones that outlive the frame so getDetections has results to return. The previous set is
	 * released each time it is replaced.
	 */
	private List<WOGLDetection> cachedDetections;

	public CameraRenderer(Context pContext, SimulatorType pMode, Color clearColor) {
		super(pContext, pMode, clearColor);
	}

	/**
	 * Rotates each face rect about the origin by minus the rotation, in place, then stores the
	 * array. For 90 degrees the matrix maps (x, y) to (y, -x), so rect (-500,-200)-(100,300)
	 * becomes (-200,-100)-(300,500). roundOut keeps the integer rect that encloses the result.
	 */
	private void mapFaceRects(Camera.Face[] sourceFaces) {
		Matrix matrix = new Matrix();
		RectF rectF = new RectF();

		matrix.postRotate(-rotation.getDegrees());

		if (sourceFaces != null && sourceFaces.length > 0) {
			for (Camera.Face face : sourceFaces) {
				rectF.set(face.rect);
				matrix.mapRect(rectF);

				Rect destinyRect = new Rect();
				rectF.roundOut(destinyRect);

				face.rect = destinyRect;
			}
		}

		faces = sourceFaces;
	}

	@Override
	public List<WOGLDetection> getDetections() {
		return cachedDetections;
	}

	@Override
	public void setSurfaceSize(int w, int h) {
		super.setSurfaceSize(w, h);
		// Dropping the Frame makes prepareFrame build a new one at the new preview size.
		frame = null;

		try {
			if (camera == null || camera.isClosed()) {
				openCamera();
			}
		} catch (CameraException e) {
			// A camera that cannot be opened turns ready off, so drawing stops after the clear.
			eventListener.onError(BeautyKitSupport.CheckResult.CAMERA, e.getMessage());
			ready = false;
			return;
		}

		Resolution res = camera.getPreviewSize();
		frameWidth = res.getWidth();
		frameHeight = res.getHeight();

		if (BeautyKitSupport.isBeautyEnabled) {
			rotation = Rotation.Rotation_0;
		} else {

			rotation = Rotation.Rotation_90;

			WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			int rot = windowManager.getDefaultDisplay().getRotation();
			// The frame rotation is 90 minus the display rotation, modulo 360: display 0 gives 90,
			// 180 gives 270 and 270 gives 180. Any other value keeps the default of 90.
			switch (rot) {
			case Surface.ROTATION_0:
				rotation = Rotation.Rotation_90;
				break;
			case Surface.ROTATION_90:
				rotation = Rotation.Rotation_0;
				break;
			case Surface.ROTATION_180:
				rotation = Rotation.Rotation_270;
				break;
			case Surface.ROTATION_270:
				rotation = Rotation.Rotation_180;
				break;

			}

			if (BeautyKitSupport.isDebugLogEnabled && BeautyKitSupport.isVerboseLogEnabled) {
				Log.d(TAG, "rotation sended : " + rot);
			}

		}

		mirrored = true;

		beautyRenderer.setRotation(rotation);
		beautyRenderer.setMirrored(mirrored);

		// Quarter turns swap the snapshot sides; a 640x480 frame gives a 480x640 snapshot.
		if (rotation == Rotation.Rotation_90 || rotation == Rotation.Rotation_270) {
			beautyRenderer.setSnapshotSize(frameHeight, frameWidth);
		} else {
			beautyRenderer.setSnapshotSize(frameWidth, frameHeight);
		}

		final double sourceAspect = frameWidth * 1.0 / frameHeight;
		final double screenAspect = surfaceWidth * 1.0 / surfaceHeight;

		// The view takes the surface height. For a 640x480 frame on a 1080x1920 surface,
		// screenAspect is 0.5625, viewWidth 360 and offsetX -((360-1080)/2) = 360.
		if (BeautyKitSupport.isLandmarkEnabled || BeautyKitSupport.isBeautyEnabled) {

			viewHeight = surfaceHeight;

			viewWidth = frameWidth * screenAspect;

			offsetX = -(((int) viewWidth - surfaceWidth) / 2);
			offsetY = 0;
		} else {

			// The view takes the surface width instead. The same sizes give viewHeight 1.333*1080
			// = 1440 and offsetY -((1440-1920)/2) = 240.
			viewWidth = surfaceWidth;
			viewHeight = sourceAspect * viewWidth;
			offsetX = 0;
			offsetY = -(((int) viewHeight - surfaceHeight) / 2);
		}
		// The preview and face detection start only after rotation and geometry are set.
		startCamera();
	}

	public void releaseCamera(Boolean faceDetectionOn) {

		if (camera != null) {
			camera.releaseCamera(faceDetectionOn);
		}
	}

	@Override
	public void destroy() {
		releaseCamera(useFaceDetection);

		frame = null;

		super.destroy();

	}

	@Override
	protected void initRenderer() {
		// Runs after BaseRenderer has built the BeautyRenderer and the detector, then opens the
		// camera.
		super.initRenderer();

		try {
			openCamera();
		} catch (CameraException ex) {
			eventListener.onError(BeautyKitSupport.CheckResult.CAMERA, ex.getMessage());
			ready = false;
		}
	}

	@Override
	protected void prepareFrame() {

		beautyRenderer.lockRender();

		// Nothing is fed until the first preview arrives. The Frame is built once as 8-bit
		// grayscale over the copied bytes and refilled later, while the BeautyRenderer gets the
		// same copy tagged YV12.
		if (previewBytes != null) {
			// previewBytes is already a copy of the requeued callback buffer; this copy is the
			// frame's own.
			byte[] clonedPreview = previewBytes.clone();

			if (frame == null) {
				frame = new Frame(clonedPreview, frameWidth, frameHeight, 0, Frame.PixelFormat.GRAYSCALE_8);
			} else {
				frame.fillBuffer(clonedPreview);
			}

			beautyRenderer.setFrameData(clonedPreview, frameWidth, frameHeight, 0, "YV12");

			if (BeautyKitSupport.isDebugLogEnabled && BeautyKitSupport.isPreviewLogEnabled) {
				ByteArrayOutputStream baout = new ByteArrayOutputStream();

				YuvImage yuv = new YuvImage(previewBytes, ImageFormat.NV21, frameWidth, frameHeight, null);
				yuv.compressToJpeg(new Rect(0, 0, frameWidth, frameHeight), 50, baout);

				byte[] bytes = baout.toByteArray();
				BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				Log.d(TAG, "image");
			}
		}

	}

	@Override
	protected void detectFaces() {

		// with camera face detection on, wait until the camera has reported faces
		if (previewBytes == null || (useFaceDetection && faces == null) || !detectionEnabled) {
			return;
		}

		// onFrameStart is sent on each frame while notifyPending stays raised; blendLayers clears
		// it after onFrameEnd.
		if (notifyPending && eventListener != null) {
			eventListener.onFrameStart();
		}

		if (BeautyKitSupport.isTimingLogEnabled) {
			final long time_detection = System.nanoTime();
			// faces stays null unless camera face detection is in use and last reported accepted
			// faces.
			detections = detector.detectLandmarks(frame, faces, rotation.getDegrees());

			final long total_time_detection = System.nanoTime() - time_detection;
			Log.d(TAG, "time detection ms" + total_time_detection / 1000000);
		} else {
			detections = detector.detectLandmarks(frame, faces, rotation.getDegrees());
		}

	}

	@Override
	protected void updateViewport() {
		if (BeautyKitSupport.isBeautyEnabled) {
			beautyRenderer.renderSize(surfaceWidth, surfaceHeight);
		} else {
			beautyRenderer.renderOffset((int) viewWidth, (int) viewHeight, offsetX, offsetY);
		}
	}

	@Override
	protected void blendLayers() {

		super.blendLayers();

		if (detections != null) {

			// release the previously cached detections
			if (cachedDetections != null) {
				for (WOGLDetection detect : cachedDetections) {
					detect.releaseDetection();
				}

			}

			// keep clones of the current detections
			cachedDetections = new LinkedList<WOGLDetection>();

			for (WOGLDetection detect : detections) {
				cachedDetections.add(detect.clone());
				// Each detection is released once cloned, and detections is cleared afterwards, so
				// the next frame can blend only results produced for it.
				detect.releaseDetection();
			}

			if (showFps && eventListener != null && cachedDetections != null) {
				try {
					((RenderListener) eventListener).onLandmarksDetected(cachedDetections);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}
		}

		detections = null;

		System.gc();
		updateViewport();
	}

	@Override
	public void pause() {
		releaseCamera(useFaceDetection);
	}

	@Override
	public synchronized void onFaceDetection(Camera.Face[] detectedFaces, Camera hardwareCamera) {
		faces = null;

		if (detectedFaces.length > 0 && (detectedFaces[0].score == 0 || detectedFaces[0].score > 35)) {

			mapFaceRects(detectedFaces);

			// The rects sent to a RenderListener are the rotated ones, since mapFaceRects has
			// already replaced them.
			if (showFps && eventListener != null) {

				Rect[] rects = new Rect[detectedFaces.length];
				int[] scores = new int[detectedFaces.length];
				int k = 0;

				for (Camera.Face face : detectedFaces) {
					rects[k] = face.rect;
					scores[k] = face.score;
					k++;
				}

				try {
					((RenderListener) eventListener).onFacesDetected(rects, scores);
				} catch (Exception e) {
					Log.e(TAG, e.getMessage());
				}
			}

		}

	}

	@Override
	public synchronized void onPreviewFrame(byte[] data, Camera hardwareCamera) {
		// Only the latest preview is kept, as a copy: the same buffer is returned to the camera
		// right away for the next frame.
		previewBytes = data.clone();
		camera.requeueBuffer();
	}

	@Override
	public void resume() {
		// After pause the helper's camera is released, so this starts nothing. setSurfaceSize
		// reopens the camera when it finds the helper closed.
		startCamera();
	}

	protected void openCamera() throws CameraException {
		// Each call builds a new CameraHelper. Camera face detection is used only when the
		// hardware supports it and the debug flag is on.
		camera = new CameraHelper(context);
		useFaceDetection = camera.supportsFaceDetection() && BeautyKitSupport.isDebugEnabled;

		if (useFaceDetection) {
			camera.setFaceDetectionListener(this);
		}

		// This renderer becomes the preview callback that startPreview later registers with the
		// buffer.
		camera.setPreviewCallback(this);
	}

	public void startCamera() {

		if (camera != null) {
			camera.startPreview();
			if (useFaceDetection) {
				try {
					camera.startFaceDetection();
				} catch (CameraException ex) {
					// A failed face detection start only shows a toast; the preview keeps running.
					Toast.makeText(context, "no camera detection", Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
}
