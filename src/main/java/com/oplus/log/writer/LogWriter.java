package com.oplus.log.writer;

/**
 * Writer of log files that a LogConfig or LogMessage is handed.
 */
public interface LogWriter {
}
