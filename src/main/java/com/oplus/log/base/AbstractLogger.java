/*
 * Holds a LogConfig and exposes its values, while subclasses do the writing through log();
 * getConsoleLevel reads the config's threshold.
 */
package com.oplus.log.base;

import com.oplus.log.LogConfig;

/**
 * Base of the loggers: the levels and tag come from the logger's LogConfig (level for the sink,
 * threshold for the console; -1 turns either off).
 */
public abstract class AbstractLogger {
    /**
     * A default config lets the getters work before setConfig; passing null to setConfig makes
     * them throw NullPointerException.
     */
    private LogConfig config = new LogConfig();

    public void setConfig(LogConfig config) {
        this.config = config;
    }

    public int getLevel() {
        return config.getLevel();
    }

    public int getConsoleLevel() {
        return config.getThreshold();
    }

    public String getTag() {
        return config.getTag();
    }

    public abstract void log(String tag, String message, boolean print2Cat, byte level);
}
