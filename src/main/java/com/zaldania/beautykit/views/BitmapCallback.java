package com.zaldania.beautykit.views;

import android.graphics.Bitmap;

/**
 * Callback to get snapshot bitmap
 * 
 *
 */
public interface BitmapCallback {

	/**
	 * called when bitmap is ready
	 * @param bmp {@link Bitmap} snapshot
	 */
	public void onBitmapReady(Bitmap bmp);
}
