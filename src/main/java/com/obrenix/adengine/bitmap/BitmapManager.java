package com.obrenix.adengine.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads and caches bitmaps.
 *
 */
public class BitmapManager {
	/**
	 * The list of entries for this {@link BitmapManager}.
	 */
	HashMap<String, BitmapEntry> entries = new HashMap<String, BitmapEntry>();
	
	/**
	 * ByteCache contains the byte data loaded from files.
	 * This helps in returning fast access to them.
	 */
	ByteCache byteCache = new ByteCache();
	
	/**
	 * Creates new Bitmaps
	 */
	BitmapDecoder decoder = new BitmapDecoder();
	
	/**
	 * Bitmap loading thread.
	 */
	private HandlerThread loaderThread = null;
	
	/**
	 * Used to post notifications.
	 */
	Handler mainHandler = new Handler(Looper.getMainLooper());
	
	/**
	 * While warming up, requests numbered below this are decoded in full.
	 */
	private int priorityThreshold = 1;
	
	/**
	 * The X scale factor.
	 */
	private float scaleX = 1.0f;
	
	/**
	 * The Y scale factor.
	 */
	private float scaleY = 1.0f;
	
	/**
	 * The loaded entries.
	 */
	private ArrayList<BitmapEntry> cachedEntries = new ArrayList<BitmapEntry>();
	
	/**
	 * Loaded entry sizes (entry to bytes).
	 */
	private HashMap<BitmapEntry, Long> entrySizes = new HashMap<BitmapEntry, Long>();
	
	/// Byte size of a bitmap with the target size.
	private long maxSizeBytes = 0;
	
	/**
	 * Never assigned here, so cancelDisplaying does nothing while it stays null.
	 */
	private CancelHandler displayingCanceller;
	
	/**
	 * Target width for full screen bitmaps.
	 */
	private int targetWidth = -1;
	
	/**
	 * Target height for full screen bitmaps.
	 */
	private int targetHeight = -1;
	
	/**
	 * Load mode used when a request's priority is above it: 0 loads nothing, 2 caches the bytes only,
	 * 3 decodes on the loader thread and 4 decodes at once.
	 */	
	private int loadMode = 4;
	
	/**
	 * Lowest load mode a request below loadMode is raised to.
	 */
	private int minLoadMode = 0;
	
	/**
	 * Only pending messages with what 0 are removed from it by cancelUiMessages.
	 */
	private EmptyHandler uiHandler;
	
	/**
	 * Only when true does priorityThreshold force mode 4 decodes.
	 */
	private boolean warmingUp = false;
	
	/**
	 * Starts at -1 so the first request is numbered 0; with priorityThreshold 1, only that first
	 * request is forced to mode 4.
	 */
	private int requestCount = -1;
	
	/**
	 * Once set, no further notifications are posted or delivered, including ones already queued on
	 * the main thread.
	 */
	private boolean released = false;
	
	/**
	 * Gates enqueueLoad; while false, modes 2 and 3 queue nothing.
	 */
	private boolean enabled = true;
	
	/**
	 * Handler whose pending UI messages can be removed.
	 *
	 */
	class EmptyHandler extends Handler {}
	
	/**
	 * Handler that can be cancelled.
	 */
	class CancelHandler extends Handler {
		public void cancel(boolean broadcast) {
			throw null;
		}
	}
	
	/**
	 * Allows for asynchronously loading bitmaps.
	 *
	 */
	class LoadHandler extends Handler {
		public LoadHandler(Looper looper) {
			super(looper);
		}
		
		public volatile boolean cancelled = false;
		
		/**
		 * The thread my be paused in-between loads so that the UI thread could draw first.
		 */
		public volatile boolean paused = false;
		
		/**
		 * The pause delay.
		 * @see LoadHandler#paused
		 */
		private volatile long delayMillis = 0;
		
		/**
		 * Loads or decodes bitmap asynchronously.
		 * @param msg if msg was what is 0, byte cache load request is done instead of bitmap
		 * decode.
		 */
		@Override
		public void handleMessage(android.os.Message msg) {
			// Checked before and after the pause, because cancel wakes a paused thread and the
			// message must then be dropped.
			if(cancelled) return;
			
			synchronized(this) {
				if(paused) {
					try {
						// Waits at most delayMillis; resume() ends it early through notify on this
						// same monitor.
						if(delayMillis > 0) wait(delayMillis);
					} catch(InterruptedException e) {}
					
					// The pause applies to a single message only.
					paused = false;
				}
			}
			
			if(cancelled) return;
			BitmapEntry entry = (BitmapEntry)msg.obj;
			
			// Skips entries that already have a bitmap, so repeated messages for one entry do no
			// extra work.
			if(entry.getBitmap() == null) {
				if(msg.what == 0)
					byteCache.getBytes(entry.path);
				else {
					Bitmap b = decodeBitmap(entry.path, entry.scale);
					if(b != null) {
						// Cancellation may arrive during the decode; the result is then dropped
						// instead of being stored in the entry.
						if(cancelled) {
							b.recycle();
							b = null;
							return;
						}
						entry.setBitmap(b);
						postNotify(entry.path, entry.scale, true);
					}
				}
			}
			
		}
		
		/**
		 * Resumes the thread.
		 */
		public void resume() {
			synchronized(this) {
				paused = false;
				notify();
			}
		}
		
		/**
		 * Pauses the current thread for the specified amount of time.
		 */
		public void pauseFor(long delay) {
			synchronized(this) { 
				paused = true;
				delayMillis = delay;
			}
		}
		
		/**
		 * Cancels the current thread.
		 */
		public void cancel(boolean broadcast) {
			synchronized(this) {
				// Stores the argument, so cancel(false) still wakes the thread and clears its
				// queue without blocking later messages.
				cancelled = broadcast;
				resume();
				// Removes only byte-cache requests (what 0); queued decodes (what 1) stay and are
				// skipped by the cancelled check.
				removeMessages(0);
			}
		}
	}
	
	/**
	 * The handler that loads bitmaps on the loader thread.
	 */
	private LoadHandler loadHandler = null;
	
	public BitmapManager() {  
		// Started at once because enqueueLoad and setLoadDelay build their handler on this
		// thread's looper.
		startLoaderThread();
	}
	
	/**
	 * Cancels the current decoding request.
	 */
	private void cancelDecoding() {
		synchronized(this) {
			if(decodingCanceller != null)
				decodingCanceller.cancel(true);
		}
	}
	
	/**
	 * The handler that is used for cancelling bitmap decoding.
	 */
	private CancelHandler decodingCanceller;
	
	/**
	 * Returns the bounds of the specified bitmap without actually loading its content.
	 * Use this instead of loading the actual bitmap if you want to get just the size
	 * of the bitmap and use that information before loading the bitmap.
	 * @param file the file name.
	 * @return the bounds of the specified bitmap.
	 */
	private BitmapFactory.Options readBounds(String file) {
		BitmapFactory.Options bounds = new BitmapFactory.Options();
		bounds.inJustDecodeBounds = true;
		// With inJustDecodeBounds only outWidth and outHeight are filled in; no pixels are
		// allocated.
		BitmapFactory.decodeFile(file, bounds);
		return bounds;
	}
	
	/**
	 * Returns the entry represented by the specified file name. If not found and create is true,
	 * adds it to the entries list.
	 * @param file the file to load.
	 * @return the entry for the file.
	 */
	private BitmapEntry getOrCreateEntry(String file, float scale, boolean create) {
		BitmapEntry e = null;
		
		synchronized(this) {
			// Entries are keyed by file and scale, so one file at two scales has two entries.
			String eKey = makeKey(file, scale);
			e = entries.get(eKey);
			
			if(create && e == null) {
				e = new BitmapEntry(file, scale);
				entries.put(eKey, e);
			}
		}		
		
		return e;
	}
	
	/**
	 * Makes an entry load the file
	 * @param entry the entry to load.
	 * @param onlyBytes if true, only bytes of the entry are cached.
	 */
	private void enqueueLoad(BitmapEntry entry, boolean onlyBytes) {
		synchronized(this) {
			if(loadHandler == null) {
				// Created lazily, and again after stopLoading sets it to null.
				loadHandler = new LoadHandler(loaderThread.getLooper());
			}
			
			if(enabled) {
				int what = onlyBytes ? 0 : 1;
				// Avoids queueing a duplicate request of the same kind for the same entry.
				if(!loadHandler.hasMessages(what, entry)){
					Message msg = loadHandler.obtainMessage(what, entry);
					loadHandler.sendMessage(msg);
				}
			}
		}
	}
	
	/**
	 * Decodes the bitmap for the specified file name.
	 * @param file the file name.
	 * @param scale the scale.
	 * @return a reference to the loaded bitmap.
	 */
	private Bitmap decodeBitmap(String file, float scale) {		
		Bitmap b = null;
		
		int width = 0;
		int height = 0;
		// Scale -1 means fit the target size; any other scale passes 0x0, which the decoder does
		// not use.
		if(scale == -1) {
			synchronized(this) {
				width = targetWidth;
				height = targetHeight;
			}			
		}
		
		try {
			if(decoder != null) {
				b = decoder.decode(file, scale, width, height, byteCache.getBytes(file));										
			}
		} catch(Throwable t){}
		
		return b;
	}
	
	/**
	 * Notifies the listeners of the entry for the specified file and scale, if it has any.
	 * @param file the file name.
	 * @param scale the scale.
	 * @param applyNow passed on to the listeners.
	 */
	private void notifyEntry(String file, float scale, boolean applyNow) {
		if(released) return;
		BitmapEntry e = getOrCreateEntry(file, scale, false);
		
		if(e != null) {
			// Dead weak references are dropped first, so listeners are only called when at least
			// one still exists.
			int n = e.pruneListeners();
			if(n != 0) {
				e.notifyListeners(applyNow);
			}
		}
	}
	
	/**
	 * Starts the bitmap loader thread.
	 */
	private void startLoaderThread() {
		// The -1 is the thread priority given to the HandlerThread.
		loaderThread = new HandlerThread("BitmapManager", -1);
		loaderThread.start();
	}
	
	/**
	 * Cancels any UI updating through handlers.
	 */
	private void cancelUiMessages() {
		synchronized(this) {
			if(uiHandler != null) uiHandler.removeMessages(0);
		}
	}
	
	/**
	 * Cancels the current displaying request.
	 */
	private void cancelDisplaying() {
		synchronized(this) {
			if(displayingCanceller != null)
				displayingCanceller.cancel(true);
		}
	}
	
	/**
	 * Notifies a bitmap entry with the specified file name and scale of the corresponding bitmap, asynchronously.
	 * @param file the file name.
	 * @param scale the scale.
	 * @param applyNow if true, the updated bitmap is applied immediately.
	 */
	private void postNotify(final String file, final float scale, final boolean applyNow) {
		if(released) return;
		// Listeners always run on the main thread, whichever thread finished the load.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				notifyEntry(file, scale, applyNow);			
			}
		});
	}
	
	/**
	 * Requests the bitmap for the specified file and scale, loading it according to the load mode.
	 * @param file the bitmap to load.
	 * @param scale the scale, or -1 for the target size.
	 * @param priority the requested load mode.
	 * @return the {@link Bitmap} resource that is loaded. If the bitmap is not loaded, then null is returned.
	 */
	public Bitmap loadBitmap(String file, float scale, int priority) {
		Bitmap bitmap = null;
		
		int localLoadMode = 0;
		
		synchronized(this) {
			++requestCount;
			localLoadMode = loadMode;
			
			// the priority is clamped to the range from minLoadMode to loadMode
			if(priority <= loadMode) {
				localLoadMode = minLoadMode;
				if(priority >= minLoadMode)
					localLoadMode = priority;
			}
			
			// while warming up, the first requests are decoded in full
			if(warmingUp && requestCount < priorityThreshold) localLoadMode = 4;
		}
		
		BitmapEntry entry = getOrCreateEntry(file, scale, true);
		bitmap = entry.getBitmap();
		
		// Mode 0 never loads; it only returns a bitmap that is already present.
		if(bitmap != null || localLoadMode == 0) return bitmap;
		
		int w = 0, h = 0;		
		try {
			// Mode 4 gets its size from the decoded bitmap, so only the deferred modes read bounds
			// ahead.
			if(localLoadMode != 4 && !entry.hasSize()) {
				BitmapFactory.Options bounds = readBounds(file);				
				
				if(scale == -1) {
					synchronized(this) {
						w = targetWidth;
						h = targetHeight;
					}
					entry.setSize(w, h);
				} else {					
					// Rounded to the nearest pixel: a 101-pixel width at scale 0.5 gives
					// (int)(50.5 + 0.5) = 51.
					entry.setSize((int)(bounds.outWidth * scale + 0.5f), (int)(bounds.outHeight * scale + 0.5f));
				}
				
				w = entry.getWidth();
				h = entry.getHeight();
				
				// This ensures this entry is added only once!
				synchronized(this){
					if(!entrySizes.containsKey(entry)) {
						// Four bytes per pixel, as for ARGB_8888: 480x854 gives 1,639,680 bytes.
						entrySizes.put(entry, w * h * 4L);
						cachedEntries.add(entry);
					}
				}
			}
		} catch(Exception e){
			
		}
		
		try {
			// Modes 2 and 3 return without waiting; the result arrives later through the
			// listeners.
			if(localLoadMode == 2)
				enqueueLoad(entry, true);
			else if(localLoadMode == 3)
				enqueueLoad(entry, false);
		} catch(Exception e){
			
		}
		
		// Decodes on the calling thread, so this call can block.
		if(localLoadMode == 4) {
			Bitmap b = decodeBitmap(file, scale);
			
			if(b != null) {
				entry.setBitmap(b);
				w = entry.getWidth();
				h = entry.getHeight();
				synchronized(this) {
					if(!entrySizes.containsKey(entry)) {
						entrySizes.put(entry, w * h * 4L);
						cachedEntries.add(entry);
					}
				}
				
				postNotify(file, scale, true);
			}
		}
		
		// Modes 2 and 3 return null here unless a bitmap was already set.
		bitmap = entry.getBitmap();
		
		return bitmap;
	}
	
	/**
	 * Returns the bitmap entry for the specified file.
	 * @param file the bitmap file.
	 * @param scale the scale for the file.
	 * @return the entry, or null if the entry is not found.
	 */
	public BitmapEntry getEntry(String file, float scale) {
		BitmapEntry e = null;
		
		synchronized(this) {
			String eKey = makeKey(file, scale);
			e = entries.get(eKey);
		}
		
		return e;
	}
	
	/**
	 * Recycles all bitmaps maintained by this {@link BitmapManager}.
	 */
	public void recycleAll() {
		synchronized(this) {
			cancelDisplaying();
			
			BitmapEntry entry;
			for(int i = 0; i < cachedEntries.size(); ++i){
				entry = cachedEntries.get(i);
				entry.recycle();
				// Notifies with load false so listeners can drop their references to the recycled
				// bitmaps.
				postNotify(entry.path, entry.scale, false);
			}
		}
	}
	
	/**
	 * Sets the priority threshold. While warming up, requests numbered below it are decoded in full.
	 * @param priority the priority limit.
	 */
	public void setPriorityThreshold(int priority) {
		synchronized(this) {			
			priorityThreshold = priority;
		}
	}
	
	/**
	 * Sets the target width for this {@link BitmapManager}.
	 * @param width the target width.
	 * @param height the target height;
	 */
	public void setTargetSize(int width, int height) {
		synchronized(this) { 
			// 480x853 is treated as 480x854
			if(width == 480 && height == 853)
				height = 854;
			
			targetWidth = width;
			targetHeight = height;
			
			maxSizeBytes = targetWidth * targetHeight * 4L;
		}
	}
	
	
	/**
	 * Makes the load handler pause before its next load.
	 * @param delay delay amount.
	 */
	public void setLoadDelay(long delay) {
		synchronized(this) {
			if(loadHandler == null)
				loadHandler = new LoadHandler(loaderThread.getLooper());
					
			// Takes effect before the next message the loader thread handles.
			loadHandler.pauseFor(delay);
		}
	}
	
	/**
	 * Adds a listener to the bitmap manager.
	 * @param file the file to listen for.
	 * @param scale the scale.
	 * @param listener the actual listener instance.
	 */
	public void addListener(String file, float scale, BitmapListener listener) {
		getOrCreateEntry(file, scale,  true).addListener(listener);
	}
	
	/**
	 * Stops loading, recycles the bitmaps, clears the caches and stops the loader thread.
	 */
	public void release() {
		synchronized(this) {
			// Set first so that notifications posted by recycleAll below are dropped.
			released = true;
			stopLoading();
			recycleAll();
			clearCaches();		
			// Quit after stopLoading so that no new loadHandler is built on a dead looper; quit
			// stops handling of any messages still queued.
			loaderThread.quit();			
			cancelUiMessages();
			entries.clear();
			byteCache.clear();
			decoder = null;
			cachedEntries.clear();
			entrySizes.clear();
		}		
	}
	
	/**
	 * Resumes the loading on this {@link BitmapManager}
	 */
	public void resumeLoading(){
		synchronized(this) {
			if(loadHandler != null)
				loadHandler.resume();
		}
	}
	
	/**
	 * Stops the loader thread for this bitmap manager.
	 */
	public void stopLoading() {
		synchronized(this) {
			if(loadHandler != null) {
				loadHandler.cancel(true);
				loadHandler = null;
			}
		}		
	}
	
	/**
	 * Makes the cache key for a file and scale.
	 * @param file the file name.
	 * @param scale the scale.
	 * @return the key.
	 */
	protected String makeKey(String file, float scale) {
		// The float is part of the key, so 1 and 1.0 both give "_1.0", but nearly equal floats
		// give separate keys.
		return file + "_" + scale;
	}
	
	/**
	 * Clears all cached content.
	 */
	public void clearCaches() {
		synchronized(this) {
			cancelDecoding();
			byteCache.clear();
		}
	}
}
