/*
 * a(task) stores the task and a self-reposting runnable under the task's name, on one handler
 * created lazily. b(name) removes both and cancels the pending post. All map access happens under
 * this object's lock.
 */
package com.tencent.ysdk.shell.framework.m;

import android.os.Handler;

import app.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

/** The running periodic tasks, by name; each runs on the SDK's background looper. */
public class b {
    private static final b INSTANCE = new b();

    private final Map<String, Runnable> runners = new HashMap<>();
    private final Map<String, a_2> tasks = new HashMap<>();
    private Handler handler;

    public static b a() {
        return INSTANCE;
    }

    public synchronized a_2 a(String name) {
        return tasks.get(name);
    }

    /** Starts the task, replacing a running one of the same name; its first run is one period on. */
    public synchronized void a(final a_2 task) {
        b(task.name);
        if (handler == null) {
            handler = new Handler(ThreadManager.getInstance().getLooper(1));
        }
        // Periods below one minute become one; e.g. a() returning 5 gives 300000 ms between runs.
        final long period = Math.max(1, task.a()) * 60_000L;
        Runnable runner = new Runnable() {
            @Override
            public void run() {
                // Runs outside the lock, so a slow task does not block adding or stopping other
                // tasks.
                task.f();
                synchronized (b.this) {
                    // Reposts only while this runnable is still the one stored for the name, so a
                    // run in progress after a stop or replacement ends its chain.
                    if (runners.get(task.name) == this) {
                        handler.postDelayed(this, period);
                    }
                }
            }
        };
        tasks.put(task.name, task);
        runners.put(task.name, runner);
        handler.postDelayed(runner, period);
    }

    /** Stops the task of that name. */
    public synchronized void b(String name) {
        Runnable runner = runners.remove(name);
        tasks.remove(name);
        if (runner != null) {
            handler.removeCallbacks(runner);
        }
    }
}
