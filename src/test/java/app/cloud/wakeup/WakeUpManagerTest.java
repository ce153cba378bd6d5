/*
 * Tests the wake-up of an installed store app's service, which follows a cloud-settings pull. The
 * setup installs the store package at version 80 and serves settings that turn wake-up on, allow
 * three a day and require version 50 or more. Each test then pulls with scene 0 and inspects three
 * things: the services the application started, the wake count and timestamp in PrefStore, and the
 * YSDK_Wake_Up beacon event.
 */
package app.cloud.wakeup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;

import app.cloud.CloudSettingsApi;
import app.util.PrefStore;

import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.shell.framework.g.a_2;
import com.weltaria.xyfdc.GameSdkLogin;
import com.weltaria.xyfdc.Waits;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.GameSdkRoutes;

@RunWith(RobolectricTestRunner.class)
public class WakeUpManagerTest {
    private Application app;

    /** The store is installed and the server allows three wake-ups a day of a version from 50 on. */
    @Before
    public void storeInstalledAndWakeUpOn() {
        app = RuntimeEnvironment.getApplication();
        PackageInfo store = new PackageInfo();
        store.packageName = "com.tencent.android.qqdownloader";
        // 80 is above the minimum version of 50 served below, so the version check passes.
        store.setLongVersionCode(80);
        shadowOf(app.getPackageManager()).installPackage(store);
        GameSdkLogin.start();
        GameSdkRoutes.putSetting("YSDK_WAKE_SWITCH", "1");
        GameSdkRoutes.putSetting("YSDK_WAKE_TIMES", "3");
        GameSdkRoutes.putSetting("YSDK_WAKE_YYB_MIN_VER", "50");
        CloudSettingsApi.getInstance().pullCloudSettings(0);
        // The pull answers asynchronously, so the setup waits until the daily limit of 3 is
        // readable.
        Waits.until("the wake-up settings", () -> a_2.a("YSDK_WAKE_TIMES", 0) == 3);
        // getNextStartedService removes each intent it returns, so this loop empties the queue and
        // each test sees only its own starts.
        while (shadowOf(app).getNextStartedService() != null) {
            // the first pull ran with no settings yet
        }
    }

    @Test
    public void theStartPullWakesTheStoresServiceAndCountsIt() {
        CloudSettingsApi.getInstance().pullCloudSettings(0);

        // peek leaves the intent in the queue for the next line to take.
        Waits.until("the store's service", () -> shadowOf(app).peekNextStartedService() != null);
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.tencent.assistant.sdk.SDKSupportService", started.getComponent().getClassName());
        // The "from" extra carries the calling app's own package name.
        assertEquals(app.getPackageName(), started.getStringExtra("from"));
        // One wake-up with no earlier count stores a count of 1.
        assertEquals(1, PrefStore.get("KEY_LAST_WAKE_COUNT", 0));
    }

    @Test
    public void whenTheServiceCannotBeBoundTheInstrumentationIsRetriedAndTheFailureReported() {
        // An unbindable component makes every bind to the store's service fail.
        shadowOf(app).declareComponentUnbindable(
                new ComponentName("com.tencent.android.qqdownloader", "com.tencent.assistant.sdk.SDKSupportService"));
        // The beacon event list only grows, so events are read from this index on.
        int from = BeaconReport.getInstance().getEvents().size();

        CloudSettingsApi.getInstance().pullCloudSettings(0);

        Waits.until("the wake-up report", () -> wakeUpReport(from) != null);
        assertFalse(wakeUpReport(from).isSucceed());
        // This bind failure is reported with wake_up_type "1".
        assertEquals("1", wakeUpReport(from).getParams().get("wake_up_type"));
        int starts = 0;
        while (shadowOf(app).getNextStartedService() != null) {
            starts++;
        }
        // The first start plus three retries give four started intents.
        assertEquals(1 + 3, starts);
    }

    /**
     * Returns the first YSDK_Wake_Up event recorded at or after index from, or null if none is
     * found.
     */
    private static BeaconEvent wakeUpReport(int from) {
        List<BeaconEvent> events = BeaconReport.getInstance().getEvents();
        for (BeaconEvent event : events.subList(from, events.size())) {
            if ("YSDK_Wake_Up".equals(event.getCode())) {
                return event;
            }
        }
        return null;
    }

    @Test
    public void aWakeUpOverTheDailyLimitIsRefused() {
        // A timestamp of now with a count of 3 means today's three allowed wake-ups are already
        // used.
        PrefStore.put("KEY_LAST_WAKE_TIME_STAMP", System.currentTimeMillis());
        PrefStore.put("KEY_LAST_WAKE_COUNT", 3);

        CloudSettingsApi.getInstance().pullCloudSettings(0);

        // The refused wake-up starts no service and leaves the stored count at 3.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals(3, PrefStore.get("KEY_LAST_WAKE_COUNT", 0));
    }
}
