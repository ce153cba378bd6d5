package com.oplus.log.core;

/**
 * Listener a log sink is handed.
 */
public interface LogListener {
}
