/*
 * Supplies lazily created worker threads for the SDK. getLooper maps a type number to the main
 * looper or to one of three HandlerThreads started on first use. execute feeds a shared pool of
 * low-priority, non-daemon threads, and the post methods run work on the main looper or on the
 * "YSDK_TEMP" thread.
 */
package app.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadManager {

	private static volatile ThreadManager instance = null;
	private HandlerThread bgThread = null;
	private HandlerThread requestThread = null;
	private HandlerThread tempThread = null;
	private ExecutorService executorService = null;
	private Handler backgroundHandler = null;
	private Handler mainHandler = null;

	private ThreadManager() {
	}

	public static ThreadManager getInstance() {
		if (instance == null) {
			synchronized (ThreadManager.class) {
				if (instance == null) {
					instance = new ThreadManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 0 gives the main looper, 1 "YSDK_BG" and 2 "YSDK_REQUEST"; any other value, including 3,
	 * shares "YSDK_TEMP".
	 */
	public Looper getLooper(int type) {
		if (type == 0) {
			return Looper.getMainLooper();
		} else if (type == 1) {
			if (this.bgThread == null) {
				this.bgThread = new HandlerThread("YSDK_BG");
				this.bgThread.start();
			}
			return this.bgThread.getLooper();
		} else if (type == 2) {
			if (this.requestThread == null) {
				this.requestThread = new HandlerThread("YSDK_REQUEST");
				this.requestThread.start();
			}
			return this.requestThread.getLooper();
		} else {
			if (this.tempThread == null) {
				this.tempThread = new HandlerThread("YSDK_TEMP");
				this.tempThread.start();
			}
			return this.tempThread.getLooper();
		}
	}

	/**
	 * Builds a fixed pool of 3 threads on first call, falling back to a cached pool if that
	 * throws. The Future from submit is discarded, so exceptions thrown by the runnable itself are
	 * not reported here.
	 */
	public void execute(Runnable runnable) {
		if (this.executorService == null) {
			try {
				this.executorService = Executors.newFixedThreadPool(3,
						new NamedThreadFactory2());
			} catch (Throwable throwable) {
				this.executorService = Executors
						.newCachedThreadPool(new NamedThreadFactory2());
			}
		}
		try {
			this.executorService.submit(runnable);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * Delay is in seconds: delay 2 posts after 2000 ms on the "YSDK_TEMP" thread.
	 */
	public void postDelayedBackground(Runnable runnable, int delay) {
		if (this.backgroundHandler == null) {
			this.backgroundHandler = new Handler(this.getLooper(3));
		}
		this.backgroundHandler.postDelayed(runnable, delay * 1000);
	}

	/**
	 * Creates a new main-thread Handler on every call instead of reusing mainHandler.
	 */
	public void postMain(Runnable runnable) {
		try {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(runnable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike postDelayedBackground, the delay here is in milliseconds.
	 */
	public void postDelayedMain(Runnable runnable, int delay) {
		if (this.mainHandler == null) {
			this.mainHandler = new Handler(this.getLooper(0));
		}
		this.mainHandler.postDelayed(runnable, delay);
	}


	/**
	 * poolNumber is per factory and starts at 1, so every factory's prefix ends "pool-1". The
	 * thread number is appended without a separator, giving names like "YSDK_TEMP_THREADS-
	 * pool-11", "...12".
	 */
	private static class NamedThreadFactory2 implements ThreadFactory {
		private final AtomicInteger poolNumber = new AtomicInteger(1);
		private final AtomicInteger threadNumber = new AtomicInteger(1);
		private final ThreadGroup group;
		private final String namePrefix;

		public NamedThreadFactory2() {
			SecurityManager securityManager = System.getSecurityManager();
			this.group = ((securityManager != null) ? securityManager
					.getThreadGroup() : Thread.currentThread()
					.getThreadGroup());

			this.namePrefix = ("YSDK_TEMP_THREADS- pool-" + this.poolNumber
					.getAndIncrement());
		}

		@Override
		public Thread newThread(Runnable runnable) {
			// Stack size 0 leaves the platform default.
			Thread thread = new Thread(this.group, runnable, this.namePrefix
					+ this.threadNumber.getAndIncrement(), 0L);
			if (thread.isDaemon()) {
				thread.setDaemon(false);
			}
			// Priority 1 is Thread.MIN_PRIORITY, so pool work yields to normal threads.
			if (thread.getPriority() != 1) {
				thread.setPriority(1);
			}
			return thread;
		}
	}
}
