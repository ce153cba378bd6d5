/*
 * Checks that reports added through DelayReportProvider wait until the queue is flushed and then
 * run once each, in the order they were added.
 */
package app.stat.delay;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DelayReportQueueTest {

    @Test
    public void delayedReportsRunInTheirOrderOnceFlushed() {
        List<String> sent = new ArrayList<>();
        DelayReportProvider.getInstance().addDelayReport(() -> sent.add("first"));
        DelayReportProvider.getInstance().addDelayReport(() -> sent.add("second"));
        // Nothing has run yet: adding a report only queues it.
        assertEquals(0, sent.size());

        DelayReportQueue.getInstance().flush();
        // A second flush adds nothing, so each queued report runs only once.
        DelayReportQueue.getInstance().flush();

        assertEquals(Arrays.asList("first", "second"), sent);
    }
}
