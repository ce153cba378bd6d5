/*
 * A deferred report packaged as a single execute call.
 */
package com.tencent.ysdk.module.stat;

/** A report that waits until it may be sent. */
public interface DelayReport {
    void execute();
}
