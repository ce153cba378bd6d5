package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;

import java.lang.ref.WeakReference;
import java.util.HashSet;

/**
 * Holds a bitmap, its size and its listeners for one file and scale.
 *
 */
class BitmapEntry {
	/**
	 * The loaded bitmap.
	 */
	private Bitmap bitmap;
	
	/**
	 * Width of the bitmap; -1 if not set.
	 */
	private int width = -1;
	
	/**
	 * The height of the bitmap. -1 if not set.
	 */
	private int height = -1;
	
	/**
	 * Holds references to listeners that reference this bitmap.
	 */
	private HashSet<WeakReference<BitmapListener>> listeners = new HashSet<WeakReference<BitmapListener>>();	
	String path;
	float scale;
		
	BitmapEntry(String path, float scale){
		this.path = path;
		this.scale = scale;
	}
	
	/**
	 * Removes any defunct listeners
	 * @return the number of listeners.
	 */
	public int pruneListeners() {
		// Rebuilds the set from the live references instead of removing from it while it is being
		// iterated.
		synchronized(listeners) {			
			HashSet<WeakReference<BitmapListener>> refs = new HashSet<WeakReference<BitmapListener>>();
			for(WeakReference<BitmapListener> r: listeners) if(r.get() != null) refs.add(r);
			
			listeners.clear();
			listeners.addAll(refs);
			return listeners.size();
		}		
	}
	
	public void setSize(int w, int h){
		synchronized(this) {
			width = w;
			height = h;
		}
	}
	
	/**
	 * Sets the bitmap of this entry.
	 * @param bitmap the bitmap.
	 */
	public void setBitmap(Bitmap bitmap) {
		synchronized(this) {
			this.bitmap = bitmap;	
			// A null bitmap leaves the stored size unchanged, so hasSize stays true after the
			// bitmap is cleared.
			if(bitmap != null) {
				width = bitmap.getWidth();
				height = bitmap.getHeight();
			}
		}		
	}
	
	/**
	 * Notifies all listeners that the bitmap is loaded/unloaded.
	 * @param applyNow passed on to the listeners.
	 */
	public void notifyListeners(boolean applyNow) {
		synchronized(listeners) {
			// Listeners run while the listeners lock is held, so adding a listener from inside the
			// callback waits until this loop ends.
			for(WeakReference<BitmapListener> rl: listeners) {
				BitmapListener l = rl.get();
				if(l != null) {					
					l.onBitmapChanged(path, scale, applyNow);
				}
			}
		}		
		
	}
	
	/**
	 * Adds a listener to this bitmap. This listener is notified when the bitmap is loaded.
	 * @param listener the bitmap to add.
	 */
	public void addListener(BitmapListener listener) {
		synchronized(listeners) {
			// Checks by identity, because each WeakReference is a new object and the set alone
			// would not stop duplicates.
			for(WeakReference<BitmapListener> rl : listeners) if(rl.get() == listener) return;
			
			listeners.add(new WeakReference<BitmapListener>(listener));
		}
	}
	
	/**
	 * Returns the height of the bitmap associated with this entry. -1 is returned if not set.
	 * @return the height of the bitmap associated with this entry.
	 */
	public int getHeight() {
		synchronized(this) {
			return height;
		}
	}
	
	/**
	 * Returns the bitmap associated with this entry.
	 * @return the bitmap associated with this entry.
	 */
	public Bitmap getBitmap() {
		synchronized(this) { 
			return bitmap;
		}
	}
	
	/**
	 * Returns the width of the bitmap associated with this entry. -1 is returned if not set.
	 * @return the width of the bitmap associated with this entry.
	 */
	public int getWidth() {
		synchronized(this) {
			return width;
		}		
	}

	/**
	 * Returns true if both width and height have been set; otherwise returns false.
	 * @return true if both width and height have been set; otherwise returns false.
	 */
	public boolean hasSize() {
		synchronized(this) {
			// A size of 0 still counts as set; only -1 in either dimension means unset.
			return !(width == -1 || height == -1);
		}		
	}
	
	/**
	 * Recycles up the internal bitmap object.
	 */
	public void recycle(){
		synchronized(this) {
			if(bitmap != null){
				// Only the bitmap is released; the size stays, so a later reload can reuse it.
				bitmap.recycle();
				bitmap = null;
			}
		}
	}
}
