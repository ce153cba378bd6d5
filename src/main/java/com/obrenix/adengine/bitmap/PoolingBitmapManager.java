/*
 * Extends the bitmap manager with one BitmapRequest per file and scale, plus a set of pooled
 * bitmaps. getRequest loads through the base class, then creates or reuses the request under the
 * same key the base class uses. When a loaded notification arrives, onBitmapChanged adds the
 * matching request to the SDK wrapper's request queue, so requests are queued only after
 * setSdkWrapper. recycleAll frees the pooled bitmaps before the base entries.
 */
package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;

import com.obrenix.adengine.lk_sdkwrapper.SdkWrapper;

import java.util.HashMap;
import java.util.HashSet;

public class PoolingBitmapManager extends BitmapManager implements BitmapProvider, BitmapListener{
	/**
	 * The SDK wrapper for this bitmap manager.
	 */
	private SdkWrapper sdkWrapper;
	
	/**
	 * Bitmap requests.
	 */
	private HashMap<String, BitmapRequest> requests = new HashMap<String, BitmapRequest>();
	
	/**
	 * Pooling bitmaps.
	 */
	private HashSet<PooledBitmap> pooledBitmaps = new HashSet<PooledBitmap>();
	
	public PooledBitmap obtainBitmap(int width, int height, Bitmap.Config config) {
		PooledBitmap pooledBitmap = new PooledBitmap(width, height, config);
		// Tracked so that recycleAll can recycle it.
		pooledBitmaps.add(pooledBitmap);
		return pooledBitmap;
	}
	
	@Override
	public void recycleAll() {
		for(PooledBitmap b : pooledBitmaps) {
			b.recycle();
		}
		super.recycleAll();
	}
	
	public void setSdkWrapper(SdkWrapper wrapper) {
		this.sdkWrapper = wrapper;
	}

	@Override
	public void onBitmapChanged(String file, float scale, boolean load) {
		// Unload notifications are ignored; only loads queue the request.
		if(!load) return;
		try {
			BitmapRequest breq = requests.get(makeKey(file, scale));
			
			if(breq != null) {
				sdkWrapper.getRequestQueue().add(breq);
			}			
		} catch(Exception e) {
			
		}
	}
	

	@Override
	public int getWidth(String file, float scale) {
		// An entry must already exist for this file and scale, as getEntry returns null otherwise.
		return getEntry(file, scale).getWidth();
	}
	
	@Override
	public void release() {
		synchronized(this) {
			super.release();
			requests = null;
			sdkWrapper = null;
		}
	}
	
	@Override
	public int getHeight(String file, float scale) {
		return getEntry(file, scale).getHeight();
	}
	
	public BitmapRequest getRequest(String path, float scale, int loadMode) {
		BitmapRequest req = null;
		
		synchronized(this) {
			loadBitmap(path, scale, loadMode);
			
			String key = makeKey(path, scale);
			
			req = requests.get(key);
			if(req == null) {
				req = new BitmapRequest(this, path, scale);
				requests.put(key, req);
			}
		}
		
		return req;
	}
}
