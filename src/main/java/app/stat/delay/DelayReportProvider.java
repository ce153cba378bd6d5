/*
 * Implements IDelayReportApi by handing every DelayReport to the shared DelayReportQueue, where
 * nothing runs until the queue is flushed; the provider itself is a lazily created singleton.
 */
package app.stat.delay;

import com.tencent.ysdk.module.stat.DelayReport;
import com.tencent.ysdk.module.stat.IDelayReportApi;

public class DelayReportProvider implements IDelayReportApi {
    private static IDelayReportApi instance;

    public static IDelayReportApi getInstance() {
        if (instance == null) {
            synchronized (DelayReportProvider.class) {
                if (instance == null) {
                    instance = new DelayReportProvider();
                }
            }
        }

        return instance;
    }

    @Override
    public void addDelayReport(DelayReport report) {
        DelayReportQueue.getInstance().enqueue(report);
    }
}
