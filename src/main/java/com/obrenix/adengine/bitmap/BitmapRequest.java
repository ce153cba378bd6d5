/*
 * Adapts one file and scale into an image source, forwarding size, bitmap and change calls to its
 * provider and registering as that provider's listener.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;

import com.obrenix.adengine.lk_interfaces.ImageSource;

public class BitmapRequest implements BitmapListener, ImageSource {
	@Override
	public void onBitmapChanged(String source, float scale, boolean load) {
		provider.onBitmapChanged(source, scale, load);
	}
	
	@Override
	public int getWidth() {
		return provider.getWidth(path, scale);
	}
	
	@Override
	public int getHeight() {
		return provider.getHeight(path, scale);
	}
	
	@Override
	public Bitmap getBitmap() {
		Bitmap b = provider.loadBitmap(path, scale, 0);
		return b;
	}

	BitmapProvider provider;
	
	String path;
	float scale;
	
	public BitmapRequest(BitmapProvider provider, String path, float scale) {
		this.provider = provider;
		this.path = path;
		this.scale = scale;
		
		// With a BitmapManager provider, mode 1 only reads and records the size without decoding,
		// and mode 0 in getBitmap only returns a bitmap already loaded.
		provider.loadBitmap(path, scale, 1);
		provider.addListener(path, scale, this);
	}
}
