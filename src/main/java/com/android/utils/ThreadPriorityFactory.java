/*
 * Creates threads that set their own Android scheduling priority as they start, either as a
 * ThreadFactory for executors or through static newThread helpers for single threads. The priority
 * is set inside run because Process.setThreadPriority acts on the calling thread.
 */
package com.android.utils;

import android.os.Process;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * ThreadPriorityFactory 是一个生产指定优先级的线程的工厂。
 */
@SuppressWarnings("unused")
public class ThreadPriorityFactory implements ThreadFactory {
    /**
     * 默认优先级
     */
    public static final int THREAD_PRIORITY_DEFAULT = Process.THREAD_PRIORITY_BACKGROUND;
    /**
     * Atomic, so names stay unique when an executor creates threads concurrently.
     */
    private final AtomicInteger mNumber = new AtomicInteger();
    private final String mName;
    /**
     * Applied as given; only the static helper clamps its priority.
     */
    private int mPriority = 0;

    /**
     * 创建默认优先级的线程工厂。
     * @param name 名称
     */
    public ThreadPriorityFactory(String name) {
        this.mName = name;
        mPriority = THREAD_PRIORITY_DEFAULT;
    }

    /**
     * 创建指定优先级的线程工厂。
     * @param name 名称
     * @param priority 优先级
     */
    public ThreadPriorityFactory(String name, int priority) {
        this.mName = name;
        this.mPriority = priority;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Names run ThreadPriorityFactory-<name>-0, -1 and so on, one number per thread made.
        return new Thread(r, "ThreadPriorityFactory-" + mName + "-" + mNumber.getAndIncrement()) {
            @Override
            public void run() {
                Process.setThreadPriority(mPriority);
                super.run();
            }
        };
    }

    /**
     * 创建默认优先级的线程。
     * @param name 名称
     * @param runnable 任务
     * @return 线程
     */
    public static Thread newThread(final String name, final Runnable runnable) {
        return newThread(name, THREAD_PRIORITY_DEFAULT, runnable);
    }

    /**
     * 创建指定优先级的线程。
     * @param name 名称
     * @param priority 优先级
     * @param runnable 任务
     * @return 线程
     */
    public static Thread newThread(final String name, final int priority, final Runnable runnable) {
        // No counter here, so threads made with the same name share one name.
        return new Thread(runnable, "ThreadPriorityFactory-" + name) {
            @Override
            public void run() {
                int p = priority;
                // Android priorities run from -20 to LOWEST 19 and larger numbers mean lower
                // priority; values outside FOREGROUND -2 to 19 are clamped, e.g. -8 becomes -2,
                // while the default BACKGROUND 10 passes unchanged.
                if (p > Process.THREAD_PRIORITY_LOWEST) {
                    p = Process.THREAD_PRIORITY_LOWEST;
                } else if (p < Process.THREAD_PRIORITY_FOREGROUND) {
                    p = Process.THREAD_PRIORITY_FOREGROUND;
                }
                Process.setThreadPriority(p);
                super.run();
            }
        };
    }
}
