package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.lang.ref.WeakReference;
import java.util.HashMap;

class BitmapDecoder {
	/**
	 * Contains the decoded content.
	 */
	class DecodeSlot {
		private int targetWidth, targetHeight;
		private String path;
		private float scale;
		
		/**
		 * Weakly held, so a bitmap that nothing else keeps can be collected and is then decoded
		 * again.
		 */
		private WeakReference<Bitmap> cached;
		
		DecodeSlot(String path, float scale, int targetWidth, int targetHeight) {
			this.path = path;
			this.scale = scale;
			this.targetWidth = targetWidth;
			this.targetHeight = targetHeight;
		}
		
		/**
		 * Decodes and scales the bitmap, if it is cached, uses already-scaled bitmap.
		 * @param byteData the encoded image data.
		 * @return the bitmap, or null if it could not be decoded.
		 */
		public Bitmap decode(byte[] byteData) {
			Bitmap b = null;
			
			synchronized(this) {
				Bitmap current = cached != null ? cached.get() : null;
				
				// A recycled cached bitmap, for example after recycleAll, is decoded again and not
				// returned.
				if(current != null && !current.isRecycled()) {
					b = current;
				} else if(byteData != null) {
					b = BitmapFactory.decodeByteArray(byteData, 0, byteData.length);
	
					if(b == null) {
						// Retries once with a freshly read copy of the file; if that read fails,
						// byteData is null and the bitmap stays null.
						byteData = new ByteCache().getBytes(path);
						b = byteData != null ? BitmapFactory.decodeByteArray(byteData, 0, byteData.length) : null;
					}
	
					if(b != null) {
						// For 480x854 every request goes to the fit branch, so scales other than
						// -1 are ignored at that size.
						if(scale != -1 && (targetWidth != 480 || targetHeight != 854)) {
							if(scale != 1) {
								Matrix m = new Matrix();
								m.postScale(scale, scale);
								Bitmap scaled = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
								b.recycle();
								b = null;
								b = scaled;
							}
						} else if(b.getWidth() != targetWidth || b.getHeight() != targetHeight) {
							// The fit is stretched to the exact target size, and the aspect ratio
							// is not kept.
							Bitmap scaled = Bitmap.createScaledBitmap(b, targetWidth, targetHeight, true);
							b.recycle();
							b = null;
							b = scaled;
						}
	
						cached = new WeakReference<Bitmap>(b);
						// Returns the strong value once more so the caller holds it before it can
						// be collected.
						b = cached.get();
					}
				}
			}
			
			return b;
		}		
	}
	
	/**
	 * Stores the scaled and/or decoded bitmaps.
	 */
	private HashMap<String, DecodeSlot> slots = new HashMap<String, DecodeSlot>();
	
	private DecodeSlot getOrCreateSlot(String file, float scale, int targetWidth, int targetHeight) {
		// The slot is found by file and scale only; its target size is the one given on first use,
		// and later target changes do not affect it.
		String key = makeKey(file, scale);
		synchronized(this) {
			if(slots.get(key) == null) {
				slots.put(key, new DecodeSlot(file, scale, targetWidth, targetHeight));
			}
			
			return slots.get(key);
		}		
	}
	
	/**
	 * Decodes a bitmap from the specified data. The decoded bitmap is cached; if a call to the same method is made again, the bitmap
	 * is simply returned; so creating multiple Bitmap instances and spending resources in decode is avoided.
	 * 
	 * @param file the file name for caching purposes.
	 * @param scale the scale for scaling purposes.
	 * @param targetWidth the width.
	 * @param targetHeight the height.
	 * @param byteData the encoded image data.
	 * @return the bitmap.
	 */	
	public Bitmap decode(String file, float scale, int targetWidth, int targetHeight, byte[] byteData) {
		Bitmap bitmap = getOrCreateSlot(file, scale, targetWidth, targetHeight).decode(byteData);
		return bitmap;		
	}
	
	/**
	 * Makes the cache key for a file and scale.
	 * @param file the file name.
	 * @param scale the scale.
	 * @return the key.
	 */
	protected String makeKey(String file, float scale) {
		return file + "_" + scale;
	}
}
