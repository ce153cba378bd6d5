/*
 * Declares per-level logging calls on a prefix and tag; debug, error and verbose also have
 * variants taking a newLine flag, which info and warn always take.
 */
package com.oplus.log;

public interface ContentBinder {
    void debug(String prefix, String tag);

    void debugWithFlag(String prefix, String tag, boolean newLine);

    void info(String prefix, String tag, boolean newLine);

    void warn(String prefix, String tag, boolean newLine);

    void error(String prefix, String tag);

    void errorWithFlag(String prefix, String tag, boolean newLine);

    void verbose(String prefix, String tag);

    void verboseWithFlag(String prefix, String tag, boolean newLine);

}
