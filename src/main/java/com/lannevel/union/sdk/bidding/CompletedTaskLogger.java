/*
 * Logs the running thread's name, the slot id and a per-instance run counter each time it runs.
 * The counter is read before it is incremented, so the first run logs 0.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.tracker.report.util.BLogger;
import com.lannevel.union.sdk.UnionAdSlot;

/**
 * 记录已完成的任务次数
 */
final class CompletedTaskLogger implements Runnable {
    final AdCacheStore manager;
    final UnionAdSlot slot;
    int completed;

    CompletedTaskLogger(AdCacheStore manager, UnionAdSlot slot) {
        this.manager = manager;
        this.slot = slot;
    }

    @Override
    public final void run() {
        BLogger.d("UAD_WF_LOG", Thread.currentThread().getName() + " " + slot.getSlotId() + " 完成" + (completed++) + "次任务");
    }
}
