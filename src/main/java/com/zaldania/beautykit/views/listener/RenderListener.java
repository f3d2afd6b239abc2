package com.zaldania.beautykit.views.listener;

import android.graphics.Rect;

import com.zaldania.beautykit.detector.WOGLDetection;
import com.zaldania.beautykit.views.RendererCallback;

import java.util.List;

/**
 * Renderer callbacks that also receive the detection results (sent while FPS display is on).
 */
public interface RenderListener extends RendererCallback {

	/**
	 * Called with the face landmarks detected on the current frame.
	 */
	public void onLandmarksDetected(List<WOGLDetection> detections);

	/**
	 * Called with the faces found by the camera's face detection and their scores.
	 */
	public void onFacesDetected(Rect[] rects, int[] scores);

	/**
	 * Called with the number of frames rendered in the last second.
	 */
	public void onFps(int frameCount);
}
