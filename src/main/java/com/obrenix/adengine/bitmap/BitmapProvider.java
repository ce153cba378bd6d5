/*
 * Interface through which requests load bitmaps by file and scale, read their size and register
 * listeners.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;

public interface BitmapProvider {
	void onBitmapChanged(String file, float scale, boolean load);
	Bitmap loadBitmap(String file, float scale, int loadMode);
	int getHeight(String file, float scale);
	int getWidth(String file, float scale);
	void addListener(String file, float scale, BitmapListener listener);
}
