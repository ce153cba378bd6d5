/*
 * Turns uncaught exceptions into crash log messages, then forwards them to the default handler
 * that was installed before. register records that handler and installs this object;
 * uncaughtException prints the stack trace to a string, wraps it with the thread name, and passes
 * it to the sink's crash writer.
 */
package com.oplus.log.message.monitor;

import android.content.Context;

import com.oplus.log.message.LogMessage;
import com.oplus.log.sink.MessageSink;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler previousHandler;
    private MessageSink sink;

    public CrashHandler(MessageSink sink) {
        this.sink = sink;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable throwable) {
        // With a null sink the crash is neither logged nor forwarded to the earlier handler.
        if (sink != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            throwable.printStackTrace(pw);
            pw.close();

            LogMessage message = new LogMessage("crash_info", sw.toString(), (byte) 5,thread.getName() , null);

            sink.writeCrash(message);

            // Without a prior register call previousHandler is null, and the exception stops here.
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, throwable);
            }

        }
    }

    public final void register(Context context) {
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
}
