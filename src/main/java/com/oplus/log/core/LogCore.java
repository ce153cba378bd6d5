/*
 * A namespace class whose only content is the empty nested Logger interface.
 */
package com.oplus.log.core;

/**
 * The log core's types that a sink is handed.
 */
public class LogCore {
    public interface Logger {
    }
}
