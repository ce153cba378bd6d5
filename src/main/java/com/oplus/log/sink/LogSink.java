/*
 * Implemented by whatever stores log output; its only call is write, with the level as a byte.
 */
package com.oplus.log.sink;

/**
 * Where a logger writes the lines that pass its level: tag, message, level and the logger's tag.
 */
public interface LogSink {
    void write(String tag, String message, byte level, String loggerTag);
}
