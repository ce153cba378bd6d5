/*
 * Checks that an event given to StatReporter reaches the Beacon SDK as a successful event,
 * carrying both the caller's parameters and the message.
 */
package app.stat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.weltaria.xyfdc.GameSdkLogin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StatReporterTest {

    @Test
    public void anEventReachesTheAnalyticsSdkWithItsParameters() {
        GameSdkLogin.start();
        Map<String, String> params = new HashMap<>();
        params.put("scene", "start");
        // The message "started" is a separate argument; the assertions show it lands in the
        // event's params under "msg", next to the caller's "scene".
        StatReporter.report("YSDK_Test_Start", 0, "started", params, System.currentTimeMillis(), true);

        BeaconEvent sent = null;
        // The loop keeps the last event with this code, in case an earlier one is still in the
        // list.
        for (BeaconEvent event : BeaconReport.getInstance().getEvents()) {
            if ("YSDK_Test_Start".equals(event.getCode())) {
                sent = event;
            }
        }
        assertTrue(sent != null && sent.isSucceed());
        assertEquals("start", sent.getParams().get("scene"));
        assertEquals("started", sent.getParams().get("msg"));
    }
}
