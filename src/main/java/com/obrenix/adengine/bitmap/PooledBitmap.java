/*
 * Owns one bitmap of a fixed width, height and config, created at construction and exposed as an
 * image source. recycle frees it, and createBitmap makes a new one only when none is held.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;

import com.obrenix.adengine.lk_interfaces.ImageSource;

public class PooledBitmap implements ImageSource {
	public Bitmap bitmap;
	
	public Bitmap.Config config;
	
	/**
	 * The values given to the constructor.
	 */
	public int width, height;
	
	public PooledBitmap(int width, int height, Bitmap.Config config) {
		this.width = width;
		this.height = height;
		this.config = config;
		
		createBitmap();
	}

	public void createBitmap() {
		synchronized(this) {
			if(bitmap == null) {
				bitmap = Bitmap.createBitmap(width, height, config);
			}
		}
	}
	
	@Override
	public int getWidth() {
		synchronized(this) {
			// Returns the requested width even after recycle, when getBitmap yields null.
			return width;
		}
	}

	public void recycle() {
		synchronized(this) {
			if(bitmap != null) {
				bitmap.recycle();
				bitmap = null;
			}
		}
	}

	@Override
	public int getHeight() {
		synchronized(this) {
			return height;
		}
	}
	
	@Override
	public Bitmap getBitmap() {
		synchronized(this) {
			return bitmap;
		}
	}
}
