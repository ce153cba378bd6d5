/*
 * Sink contract for logging by name, tag, byte level and a number of days to keep.
 */
package com.oplus.log;

import com.oplus.log.core.LogCore;
import com.oplus.log.core.LogListener;

public interface LogSink {
    void start();

    void log(String name, String tag,byte level,int keepDays);

    void setListener(LogListener listener);

    void setLogger(LogCore.Logger logger);
}
