/*
 * Two write paths for LogMessage, kept apart so implementations can treat crash messages
 * differently from ordinary ones.
 */
package com.oplus.log.sink;

import com.oplus.log.message.LogMessage;

/**
 * Takes the messages of the monitors: ordinary ones, and crashes, which must be kept at once.
 */
public interface MessageSink {
    void write(LogMessage message);

    void writeCrash(LogMessage message);
}
