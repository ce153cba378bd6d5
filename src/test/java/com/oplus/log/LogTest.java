/*
 * Robolectric tests of the logging side. They check that LogPrinter filters lines by the
 * configured level, that CrashHandler records a crash and passes it to the handler it replaced,
 * and that NetworkChangeReceiver writes a message when connectivity changes. Messages is the sink
 * the last two tests share; it keeps written messages and crash messages in separate lists that
 * the assertions read.
 */
package com.oplus.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.oplus.log.message.LogMessage;
import com.oplus.log.message.monitor.CrashHandler;
import com.oplus.log.message.monitor.NetworkChangeReceiver;
import com.oplus.log.sink.MessageSink;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogTest {

    /**
     * Sink that records messages instead of writing them anywhere. write and any lock the same
     * object, so polling through any reads the written list under the lock its adds are made
     * under; writeCrash takes no lock.
     */
    static class Messages implements MessageSink {
        final List<LogMessage> written = new ArrayList<>();
        final List<LogMessage> crashes = new ArrayList<>();

        @Override
        public synchronized void write(LogMessage message) {
            written.add(message);
        }

        @Override
        public void writeCrash(LogMessage message) {
            crashes.add(message);
        }

        synchronized boolean any() {
            return !written.isEmpty();
        }
    }

    @Test
    public void aLineBelowTheLevelIsNotWrittenToTheSink() {
        List<String> lines = new ArrayList<>();
        // Each printed line is formatted as loggerTag/tag:message@level, so the config tag "app"
        // comes first, e.g. "app/net:info line@3".
        LogPrinter printer = new LogPrinter((tag, message, level, loggerTag) -> lines.add(loggerTag + "/" + tag + ":" + message + "@" + level));
        LogConfig config = new LogConfig();
        config.setTag("app");
        // Level 3 is the threshold: the level-2 line is dropped and the level-3 line passes.
        config.setLevel(3);
        printer.setConfig(config);

        printer.log("net", "debug line", true, (byte) 2);
        printer.log("net", "info line", true, (byte) 3);
        // An empty message is not written, even at level 5.
        printer.log("net", "", true, (byte) 5);
        // With the level set to -1 even the level-5 line is dropped, which leaves exactly one
        // line.
        config.setLevel(-1);
        printer.log("net", "error line", true, (byte) 5);

        assertEquals(1, lines.size());
        assertEquals("app/net:info line@3", lines.get(0));
    }

    @Test
    public void aCrashIsWrittenThenHandedToThePreviousHandler() {
        // The JVM-wide default handler is saved here and restored in finally, so later tests run
        // with the handler they had before.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handedOn = new ArrayList<>();
        // Installed before register, so CrashHandler finds this recorder as the handler to pass
        // crashes on to.
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> handedOn.add(error));
        Messages sink = new Messages();
        CrashHandler handler = new CrashHandler(sink);
        try {
            handler.register(RuntimeEnvironment.getApplication());
            assertSame(handler, Thread.getDefaultUncaughtExceptionHandler());
            IllegalStateException error = new IllegalStateException("boom");
            handler.uncaughtException(Thread.currentThread(), error);

            // The crash goes to writeCrash, not write. Its tag is crash_info, its message is the
            // thread's name, and its payload is a String holding the exception text.
            LogMessage crash = sink.crashes.get(0);
            assertEquals("crash_info", crash.tag);
            assertEquals(Thread.currentThread().getName(), crash.message);
            assertTrue(((String) crash.payload).contains("boom"));
            assertSame(error, handedOn.get(0));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void aConnectivityChangeWritesTheNetworkInfo() {
        Context context = RuntimeEnvironment.getApplication();
        Messages sink = new Messages();
        new NetworkChangeReceiver(sink).register(context);
        // Waits.until polls any because the receiver's message may not be written by the time
        // sendBroadcast returns. The message has type 4, a String payload and no message text.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Waits.until("the network message", sink::any);

        LogMessage message = sink.written.get(0);
        assertEquals("Network_Info", message.tag);
        assertEquals(4, message.type);
        assertTrue(message.payload instanceof String);
        assertNull(message.message);
    }
}
