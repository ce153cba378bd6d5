/*
 * Exercises Dispatcher, which takes a command number, two numbers, a string and an object, hands
 * them to the task for that number and returns its result, or null. The tests cover the built-in
 * probes, an id query that a runtime permission gates, the monitor setup and report commands that
 * go through MonitorBridge, and CallbackReporter relaying a session id. Tasks are added with the
 * static Dispatcher.register before the dispatches that use them. AppContext is given the
 * application before each test.
 */
package app.deviceinfo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.bytedance.framwork.core.sdkmonitor.SDKMonitor;
import com.bytedance.framwork.core.sdkmonitor.SDKMonitorUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DispatcherTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContext.getInstance().setContext(app);
    }

    @Test
    public void aProbeIsAnsweredThroughTheDispatcher() {
        Locale locale = app.getResources().getConfiguration().locale;
        // The locale probe answers UTF-8 bytes that start with the language and end with the
        // country.
        String answer = new String((byte[]) Dispatcher.dispatch(Dispatcher.PROBE_LOCALE, 0, 0, null, null), StandardCharsets.UTF_8);
        assertTrue(answer, answer.startsWith(locale.getLanguage()) && answer.endsWith(locale.getCountry()));
        // The hidden service names stay hidden: the probes that need them answer their "none".
        assertEquals(Boolean.FALSE, Dispatcher.dispatch(Dispatcher.PROBE_SIM, 0, 0, null, null));
        assertEquals(Boolean.FALSE, Dispatcher.dispatch(Dispatcher.PROBE_NETWORK_FLAG, 0, 0, null, null));
        assertEquals("[]", Dispatcher.dispatch(Dispatcher.PROBE_DNS, 0, 0, null, null));
        // A command number with no task answers null.
        assertNull(Dispatcher.dispatch(12345, 0, 0, null, null));
    }

    @Test
    public void anIdQueryIsAnsweredOnlyWithItsPermission() {
        // The QueryDispatcher registered under 196610 gets the id query; only queryIds gives a
        // result here.
        Dispatcher.register(196610, new QueryDispatcher() {
            @Override
            public Object[] queryAliasIds(String brand, String codename, String aid) {
                return null;
            }

            @Override
            public Object[] queryIds(String did, String date, String aid) {
                // Echoes its arguments so the test can see which value went where: did and date
                // joined by "@", then aid.
                return new Object[]{did + "@" + date, aid};
            }

            @Override
            public Object[] queryIdsWithSign(String did, byte[] sign, String date, String aid) {
                return null;
            }
        });
        Object[] args = {"2024-01-02", "1128"};
        // Without the permission the query answers null, even though a query task is registered.
        assertNull(Dispatcher.dispatch(196610, 0, 0, "1001", args));
        // The permission's name is hidden; what its hidden form gives is what is checked.
        shadowOf(app).grantPermissions((String) Decoder.decode(16777217, 0, 0, "", new byte[]{}));
        // The string argument becomes did and the array supplies date and aid, giving
        // "1001@2024-01-02" and "1128".
        assertArrayEquals(new Object[]{"1001@2024-01-02", "1128"}, (Object[]) Dispatcher.dispatch(196610, 0, 0, "1001", args));
        // A malformed call fails inside the task and answers null.
        assertNull(Dispatcher.dispatch(196610, 0, 0, "1001", "not an array"));
    }

    @Test
    public void theMonitorIsSetUpAndReportsWithTheCommonParams() throws Exception {
        MonitorBridge.setInstance(new MonitorImpl());
        // This task receives the common-params map as value and adds app_log_id from the string
        // argument.
        Dispatcher.register(35651585, new Dispatcher.InvokeTask() {
            @Override
            @SuppressWarnings("unchecked")
            protected Object invoke(int what, long id, String arg, Object value) {
                ((Map<String, String>) value).put("app_log_id", String.valueOf(arg));
                return null;
            }
        });
        // Monitor settings that are not JSON answer null.
        assertNull(Dispatcher.dispatch(131073, 0, 0, "not json", null));
        // Its keys are hidden; the settings are read under what their hidden form gives.
        String settings = new JSONObject().put("", new org.json.JSONArray().put("http://monitor.example/report")).toString();
        assertEquals("", Dispatcher.dispatch(131073, 0, 0, settings, null));
        SDKMonitor monitor = SDKMonitorUtils.getInstance(new JSONObject(settings).getString(""));

        // The report is named "launch" and the second string's cost of 12 shows up in its metric.
        String[] event = {"{\"step\":\"start\"}", "{\"cost\":12}", "{}"};
        Dispatcher.dispatch(131074, 0, 0, "launch", event);
        MonitorBridge.Tracer tracer = new MonitorBridge.Tracer();
        // A tracer started and then ended with endSla("net", 200) adds a second report of kind
        // "sla" with status 200.
        tracer.start("register");
        tracer.endSla("net", 200);

        List<SDKMonitor.Report> reports = monitor.getReports();
        assertEquals("launch", reports.get(0).name);
        assertEquals(12, reports.get(0).data.getJSONObject("metric").getInt("cost"));
        // The common params hold the app_log_id that the task registered above put into the map.
        assertEquals(new JSONObject(settings).getString(""), reports.get(0).commonParams.get("app_log_id"));
        assertEquals("sla", reports.get(1).kind);
        assertEquals(200, reports.get(1).data.getInt("status"));
    }

    @Test
    public void theSessionIsRelayedToTheDispatcherUnlessItHasNoRequest() {
        List<String> relayed = new ArrayList<>();
        // Records the id and string argument of each relay.
        Dispatcher.register(33554435, new Dispatcher.InvokeTask() {
            @Override
            protected Object invoke(int what, long id, String arg, Object value) {
                relayed.add(id + ":" + arg);
                return null;
            }
        });
        Stats stats = new Stats();
        // The reporter built with 7 relays "7:s-1"; the one built with -1 relays nothing.
        new CallbackReporter(stats, app, 7).onSessionId("s-1");
        new CallbackReporter(stats, app, -1).onSessionId("s-2");

        // Both calls write stats.sessionId, so the later "s-2" remains.
        assertEquals("s-2", stats.sessionId);
        assertEquals(1, relayed.size());
        assertEquals("7:s-1", relayed.get(0));
    }
}
