/*
 * Accepts DelayReport objects; when each one's execute runs is left to the implementation.
 */
package com.tencent.ysdk.module.stat;

/** Takes reports to send later. */
public interface IDelayReportApi {
    void addDelayReport(DelayReport report);
}
