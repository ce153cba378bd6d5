/*
 * Holds delayed reports in one process-wide FIFO queue until flush runs them in arrival order.
 */
package app.stat.delay;

import com.tencent.ysdk.module.stat.DelayReport;

import java.util.ArrayDeque;
import java.util.Queue;

public class DelayReportQueue {
    private static volatile DelayReportQueue instance;
    private Queue queue = new ArrayDeque();

    private DelayReportQueue() {
    }

    public static DelayReportQueue getInstance() {
        if (instance == null) {
            synchronized (DelayReportQueue.class) {
                if (instance == null) {
                    instance = new DelayReportQueue();
                }
            }
        }

        return instance;
    }

    public void enqueue(DelayReport report) {
        // ArrayDeque rejects null, so enqueue(null) throws NullPointerException.
        queue.add(report);
    }

    public void flush() {
        // Each report is removed before it executes, so it runs once; reports enqueued during
        // execute on this thread run in the same flush.
        while (!queue.isEmpty()) {
            DelayReport delayReport = (DelayReport) queue.remove();
            if (delayReport != null) {
                delayReport.execute();
            }
        }
    }
}
