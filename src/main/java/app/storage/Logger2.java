/*
 * Thin wrappers over android.util.Log at debug, info, warn and error level. The many names are
 * aliases that end in one of the single-letter forms, and forms without a tag pass TAG. Messages
 * go through String.valueOf, so a null message is written as "null". Throwable forms log the
 * throwable's text as the message, followed by its stack trace.
 */
package app.storage;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/** The game SDK's log: every form writes to android.util.Log; a form without a tag uses "YSDK". */
public class Logger2 {
    private static final String TAG = "YSDK";

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    /**
     * The boolean is written as "true" or "false".
     */
    public static void d(String tag, boolean value) {
        d(tag, String.valueOf(value));
    }

    public static void debug(String tag, String msg) {
        d(tag, msg);
    }

    public static void debug(String msg) {
        d(TAG, msg);
    }

    public static void logDebug(String msg) {
        d(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        i(tag, msg);
    }

    public static void info(String msg) {
        i(TAG, msg);
    }

    public static void logInfo(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String tag, String msg) {
        i(tag, msg);
    }

    public static void log(String msg) {
        i(TAG, msg);
    }

    /**
     * Unlike the e forms, this logs the throwable and its trace at info level.
     */
    public static void log(String tag, Throwable t) {
        Log.i(tag, String.valueOf(t), t);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        w(tag, msg);
    }

    public static void warn(String msg) {
        w(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void error(String tag, String msg) {
        e(tag, msg);
    }

    public static void error(String tag, Throwable t) {
        e(tag, t);
    }

    public static void error(String msg) {
        e(TAG, msg);
    }

    public static void logError(String tag, String msg) {
        e(tag, msg);
    }

    public static void logError(String tag, Throwable t) {
        e(tag, t);
    }

    public static void logError(String msg) {
        e(TAG, msg);
    }

    public static void exception(String tag, Throwable t) {
        e(tag, t);
    }

    public static void logException(String tag, Throwable t) {
        e(tag, t);
    }

    /** Logs an intent's action, data and extras. */
    public static void logIntent(String tag, Intent intent) {
        // A null intent is logged as such and never dereferenced.
        if (intent == null) {
            d(tag, "intent: null");
            return;
        }
        // A null action or data string is appended as "null", and each extra as key=value, e.g.
        // "intent: action=a data=null k=1".
        StringBuilder text = new StringBuilder("intent: action=").append(intent.getAction())
                .append(" data=").append(intent.getDataString());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(' ').append(key).append('=').append(extras.get(key));
            }
        }
        d(tag, text.toString());
    }
}
