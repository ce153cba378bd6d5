package com.obrenix.adengine.bitmap;

/**
 * When load is false the bitmap was recycled and must not be drawn.
 */
interface BitmapListener {
	/**
	 * Fires when a bitmap is loaded or unloaded.
	 */
	public void onBitmapChanged(String file, float scale, boolean load);
}
