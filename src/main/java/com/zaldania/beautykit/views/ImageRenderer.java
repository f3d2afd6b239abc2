/*
 * Renders a single decoded picture through the BaseRenderer frame cycle. Each pass hands the frame
 * to BeautyRenderer, and landmark detection runs only when no detections are held.
 */
package com.zaldania.beautykit.views;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;

import com.zaldania.beautykit.BeautyKitSupport;
import com.zaldania.beautykit.detector.WOGLDetection;
import com.zaldania.beautykit.model.bdd.Color;
import com.zaldania.beautykit.views.listener.RenderListener;

/**
 * 
 * Renderer class to deal with picture.
 * 
 */
public class ImageRenderer extends BaseRenderer{
	protected static final String TAG = ImageRenderer.class.getName();
	private Camera.Face[] faces = null;
	private boolean needsDetect = false;
	
	public ImageRenderer(Context context, SimulatorType simulationType, Color color) {
		super(context, simulationType, color);
	}
	 
	/**
	 * set the snapshot size from the frame size and rotation
	 */
	private void updateSnapshotSize() {
		// For 90 or 270 degrees the snapshot swaps width and height, so a 640x480 frame gives a
		// 480x640 snapshot.
		if(beautyRenderer != null){   
			if(rotation ==  Rotation.Rotation_90 || rotation == Rotation.Rotation_270)
				beautyRenderer.setSnapshotSize(frameHeight, frameWidth);
			else
				beautyRenderer.setSnapshotSize(frameWidth, frameHeight);
	    }
	}
	
	private void releaseDetections(){
		if(detections != null) {
			for (WOGLDetection det : detections) {
				det.releaseDetection();
			}
		}
		System.gc();
		detections = null;
	}
	
	/**
	 * intialize the renderer with the size
	 */
	@Override
	public void setSurfaceSize(int width, int height) {
		super.setSurfaceSize(width, height);
		
		// A picture is always shown unrotated and unmirrored, so the snapshot size equals the
		// frame size.
		rotation = Rotation.Rotation_0;
	
		beautyRenderer.setRotation(rotation);
		
		mirrored = false;
		beautyRenderer.setMirrored(mirrored);
		updateSnapshotSize();
	}
	
	@Override
	public void destroy() {
		frame = null;
		super.destroy();
	}
	
	@Override
	protected void prepareFrame() {
		beautyRenderer.lockRender();

		if (frame != null) {
			beautyRenderer.setImage(frame);
		}
	}

	@Override
	protected void detectFaces() {
		// Detection runs only when nothing has been detected yet or needsDetect is set, so later
		// frames reuse the same detections.
		if ( frame != null && detectionEnabled && (detections == null || detections.size() == 0 || needsDetect) ) {
			// A forced re-detect releases the old detections and resets the detector before
			// starting again.
			if (needsDetect) {
				releaseDetections();
				detector.reinitDetector();

				faces = null;
				detections = null;
			}
			if (notifyPending && eventListener != null){
				eventListener.onFrameStart();
			}
			if (detector != null) {
				if(BeautyKitSupport.isTimingLogEnabled){
					long nanoTime = System.nanoTime();
					
					detections = detector.detectLandmarks(frame, faces, rotation.getDegrees());
					long result = System.nanoTime() - nanoTime;
					
					Log.d(TAG, "time detection ms" + result/1000000);	
				} else 
					detections = detector.detectLandmarks(frame, faces, rotation.getDegrees());
			}
			
			needsDetect = false;
			
			// A listener that is not a RenderListener, or any error it throws, is logged and
			// ignored.
			if (showFps && eventListener != null && 
				detections != null) {
				try {
						((RenderListener)eventListener).onLandmarksDetected(detections);
				} catch (Exception e) {
						Log.e(TAG, e.getMessage());
				}
			}
		}
	}

	@Override
	protected void updateViewport() {
		beautyRenderer.renderSize(surfaceWidth, surfaceHeight);
	}
	
	@Override
	protected void blendLayers() {
		super.blendLayers();
		
	}

	@Override
	public void pause() {
		// Releasing the detections leaves the list null, so the next detectFaces detects the
		// picture again.
		releaseDetections();
	}
	
	@Override
	public void resume() {
		
	}
}
