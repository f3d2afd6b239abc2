package com.zaldania.beautykit.views;

import com.zaldania.beautykit.BeautyKitSupport;

/**
 * Callbacks of the renderer
 * 
 * 
 */
public interface RendererCallback {

	/**
	 * Called when application starts to render a frame.
	 */
	public void onFrameStart();
	
	/**
	 * Call on Frame end
	 */
	public void onFrameEnd();
	
	/**
	 * Called when the camera renderer is ready
	 */
	public void onCameraReady();
	
	/**
	 * Called when the renderer reports an error.
	 * 
	 * @param checkResult {@link BeautyKitSupport.CheckResult} type of error
	 * @param text {@link String} Detailed error message
	 */
	public void onError(BeautyKitSupport.CheckResult checkResult, String text);
	
}
