/*
 * Exposes a bitmap together with its width and height.
 */
package com.obrenix.adengine.lk_interfaces;

import android.graphics.Bitmap;

public interface ImageSource {
	public Bitmap getBitmap();
	
	public int getWidth();
	
	public int getHeight();
}
