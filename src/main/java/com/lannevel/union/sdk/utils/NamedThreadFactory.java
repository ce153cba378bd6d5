/*
 * Used either directly as a ThreadFactory or through newIdleEndingPool, which builds a fixed-size
 * ThreadPoolExecutor around a new factory for the pool's name. Each factory numbers its own
 * threads, so two pools with the same name both start at 1.
 */
package com.lannevel.union.sdk.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes the union SDK's pool threads, named after their pool and numbered; they do not keep the
 * process alive.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String name;
    /**
     * Starts at 0 and is incremented before use, so the first thread of pool "io" is named "io-1".
     */
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name) {
        this.name = name;
    }

    /**
     * A pool of this many threads, named after the pool, that takes tasks in order; its threads
     * end once they have been idle for 30 seconds, and come back for the next task.
     */
    public static ExecutorService newIdleEndingPool(int threads, String name) {
        // Core and maximum size are equal and the queue is unbounded, so the pool never grows past
        // threads, and extra tasks wait instead of being rejected.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory(name));
        // Without this, idle core threads would never end.
        pool.allowCoreThreadTimeOut(true);
        return pool;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
