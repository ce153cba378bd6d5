/*
 * Sends each message to a LogSink and, optionally, to Android logcat. Each destination is gated by
 * its own minimum level taken from AbstractLogger.
 */
package com.oplus.log;

import android.text.TextUtils;
import android.util.Log;

import com.oplus.log.base.AbstractLogger;
import com.oplus.log.sink.LogSink;

/**
 * Log Printer
 */
public final class LogPrinter extends AbstractLogger {
    private final LogSink sink;

    /**
     * Constructor
     *
     * @param sink Log Sink
     */
    public LogPrinter(final LogSink sink) {
        this.sink = sink;
    }

    @Override
    public void log(
            final String tag,
            final String message,
            final boolean print2Cat,
            final byte level) {
        // An empty tag or message is dropped before it reaches either destination.
        if (TextUtils.isEmpty(tag) || TextUtils.isEmpty(message)) {
            return;
        }
        // A level of -1 turns the sink off. Otherwise a message passes when its level is at least
        // the configured one: with getLevel() 2, level 3 is written and level 1 is not.
        if (getLevel() != -1
                && level >= getLevel()
                && !TextUtils.isEmpty(tag)
                && !TextUtils.isEmpty(message)) {
            if (sink != null) {
                sink.write(tag, message, level, getTag());
            }
        }
        if (print2Cat
                && getConsoleLevel() != -1
                && level >= getConsoleLevel()) {
            // Levels 1 to 5 map to verbose, debug, info, warn and error, and any other value
            // reaches only the sink.
            switch (level) {
                case 2:
                    Log.d(tag, message);
                    break;
                case 3:
                    Log.i(tag, message);
                    break;
                case 1:
                    Log.v(tag, message);
                    break;
                case 4:
                    Log.w(tag, message);
                    break;
                case 5:
                    Log.e(tag, message);
                    break;
                default:
                    break;
            }
        }
    }

}
