// Stand-in for the crash-reporting SDK: once initialised, an uncaught exception on any thread is
// turned into a report through the strategy's callback (its extra fields and data), which is
// recorded (getReports()) before the previous handler runs. Nothing is uploaded.
package com.tencent.bugly.opengame.crashreport;

import android.content.Context;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CrashReport {
    private static final List<Report> reports = new ArrayList<>();
    private static volatile String userId = "";
    private static volatile String deviceModel = "";
    private static volatile String appId;
    private static volatile UserStrategy current;

    /** One crash as it would be uploaded. */
    public static class Report {
        public final String appId;
        public final String userId;
        public final String errorType;
        public final String errorMessage;
        public final Map extras;
        public final byte[] extraData;

        Report(String appId, String userId, String errorType, String errorMessage, Map extras, byte[] extraData) {
            this.appId = appId;
            this.userId = userId;
            this.errorType = errorType;
            this.errorMessage = errorMessage;
            this.extras = extras;
            this.extraData = extraData;
        }
    }

    /** Called when a crash is handled; the returned fields and data go into the report. */
    public static class CrashHandleCallback {
        public Map<String, String> onCrashHandleStart(int category, String errorType, String errorMessage, String errorStack) {
            return null;
        }

        public byte[] onCrashHandleStart2GetExtraDatas(int category, String errorType, String errorMessage, String errorStack) {
            return null;
        }
    }

    /** The app's data for its reports. */
    public static class UserStrategy {
        CrashHandleCallback callback = new CrashHandleCallback();
        String packageName;
        String appVersion;
        String channel;
        long reportDelay;

        public UserStrategy(Context context) {
            packageName = context.getPackageName();
        }

        public void setAppPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppChannel(String channel) {
            this.channel = channel;
        }

        /**
         * The delay is stored but nothing here reads it; in Bugly it postpones reporting after the
         * app starts.
         */
        public void setAppReportDelay(long delay) {
            this.reportDelay = delay;
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    public static void setDeviceModel(Context context, String model) {
        deviceModel = model;
    }

    public static void setUserId(String id) {
        userId = id;
    }

    /** The handler is installed once a process; a later init only replaces the strategy. */
    public static synchronized void initCrashReport(Context context, String id, boolean debug, UserStrategy strategy) {
        appId = id;
        boolean installed = current != null;
        current = strategy;
        if (installed) {
            return;
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                handle(current.callback, error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    private static void handle(CrashHandleCallback callback, Throwable error) {
        StringWriter stack = new StringWriter();
        error.printStackTrace(new PrintWriter(stack));
        String type = error.getClass().getName();
        String message = String.valueOf(error.getMessage());
        Map extras = null;
        byte[] data = null;
        try {
            extras = callback.onCrashHandleStart(0, type, message, stack.toString());
            data = callback.onCrashHandleStart2GetExtraDatas(0, type, message, stack.toString());
        } catch (Throwable t) {
            Log.e("CrashReport", "crash callback failed", t);
        }
        synchronized (reports) {
            reports.add(new Report(appId, userId, type, message, extras == null ? new HashMap() : extras, data));
        }
    }

    /** The crashes reported so far, oldest first. */
    public static List<Report> getReports() {
        synchronized (reports) {
            return new ArrayList<>(reports);
        }
    }
}
