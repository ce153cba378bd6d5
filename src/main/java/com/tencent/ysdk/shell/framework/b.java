/*
 * Decides whether this process is in the foreground by asking the ActivityManager for the running
 * processes and matching the current pid.
 */
package com.tencent.ysdk.shell.framework;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/** The app's state. */
public class b {
    /** True while the app's process runs in the foreground. */
    public static boolean f() {
        Context context = d.k().e();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing service and a null list both count as not in the foreground.
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == android.os.Process.myPid()) {
                // Only IMPORTANCE_FOREGROUND counts; a process that is merely visible, with
                // IMPORTANCE_VISIBLE, gives false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        // Reached when this pid is not in the list.
        return false;
    }
}
