/*
 * Tests InstallHeaderManager, which builds the install header from device collectors, stores the
 * ids from a register response and carries old ids through a one-key migration. Results are seen
 * three ways: the AppConfig event sink fills the events map by event name, EventBus posts go to
 * the posted list, and the header and IdSnapshot are read back from the manager. The subscriber is
 * registered before each test and removed after it. The migrating flag on ContentBinder is reset
 * after each test so it cannot carry into the next.
 */
package app.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;

import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.ConfigCleaner;
import com.bytedance.bdinstall.IdSnapshot;
import com.bytedance.bdinstall.InstallConfig;
import com.bytedance.bdinstall.TokenStore;
import com.bytedance.bdinstall.migrate.ContentBinder;
import com.bytedance.bdinstall.oaid.BiddingStatistics;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InstallHeaderManagerTest {
    private Application app;
    private AppConfig appConfig;
    /**
     * Shared by the managers in these tests; its prefs are where the migration test seeds the old
     * ids.
     */
    private final InstallConfig config = new InstallConfig(false);
    /**
     * Filled by the event sink, keyed by event name, with each event's JSON body.
     */
    private final Map<String, JSONObject> events = new HashMap<>();
    private final List<Object> posted = new ArrayList<>();
    private final EventBus.Subscriber subscriber = posted::add;

    /**
     * Fixed udids; "open-udid" is what did_change reports as openudid.
     */
    private final IdProvider udids = new IdProvider() {
        @Override
        public String getClientUdid() {
            return "client-udid";
        }

        @Override
        public String getOpenUdid(boolean create) {
            return "open-udid";
        }
    };

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Aid 1128 and channel "store" are what the header later shows.
        appConfig = new AppConfig(app, 1128, "store").setAppLanguage("zh").setEventSink(events::put);
        EventBus.register(subscriber);
    }

    @After
    public void tearDown() {
        EventBus.unregister(subscriber);
        ContentBinder.setMigrating(false);
    }

    /**
     * Builds a register response for the given device and install ids, with ssid and device token
     * derived from the device id, e.g. "ssid-1001" and "token-1001".
     */
    private static JSONObject response(String did, String iid) throws Exception {
        // The register key is read under the key the code gives ("").
        return new JSONObject().put("bd_did", did).put("install_id_str", iid).put("ssid", "ssid-" + did)
                .put("device_token", "token-" + did).put("", "register-key");
    }

    @Test
    public void theHeaderIsBuiltFromTheCollectors() throws Exception {
        Bundle meta = new Bundle();
        meta.putString("UMENG_APPKEY", "key-123");
        // The UMENG_APPKEY meta-data is what fills the header's appkey.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        InstallHeaderManager manager = new InstallHeaderManager(app, appConfig, config);
        // start then init, after which the header is built and loadHeader succeeds.
        manager.start();
        manager.init(config, true);

        JSONObject header = manager.getHeader();
        assertTrue(manager.loadHeader());
        assertEquals(1128, header.getInt("aid"));
        assertEquals("store", header.getString("channel"));
        assertEquals(app.getPackageName(), header.getString("package"));
        assertEquals(1, header.getInt("version_code"));
        assertEquals("Android", header.getString("os"));
        assertTrue(header.has("language"));
        assertTrue(header.has("resolution"));
        assertTrue(header.has("clientudid"));
        assertEquals("key-123", header.getString("appkey"));
        // Building the header posts a HeaderChangedEvent first.
        assertTrue(posted.get(0) instanceof HeaderChangedEvent);
        // The install state is 0 before any registration.
        assertEquals(0, manager.getInstallState());
    }

    @Test
    public void aRegisterResponseUpdatesTheIdsAndFiresTheChangeEvents() throws Exception {
        InstallHeaderManager manager = new InstallHeaderManager(app, appConfig, config);
        // The first response stores its ids and puts its device token into the TokenStore found
        // through ServiceLocator.
        assertTrue(manager.saveRegisterInfo(response("1001", "2001"), config, udids));
        IdSnapshot ids = manager.getDeviceInfo();
        assertEquals("1001", ids.getDeviceId());
        assertEquals("2001", ids.getInstallId());
        assertEquals("1001", manager.getHeader().getString("bd_did"));
        assertEquals("token-1001", ServiceLocator.get(TokenStore.class).getToken());
        // No change events fire on the first registration because there is no earlier id to
        // compare against.
        assertTrue(events.isEmpty());
        assertTrue(posted.stream().anyMatch(event -> event instanceof DeviceInfoEvent));
        assertTrue(posted.stream().anyMatch(event -> event instanceof RegisterResultEvent));

        // A second response with new ids fires did_change from 1001 to 1002, with the openudid
        // from the IdProvider, and iid_change with 2002.
        assertTrue(manager.saveRegisterInfo(response("1002", "2002"), config, udids));
        assertEquals("1001", events.get("did_change").getString("old_id"));
        assertEquals("1002", events.get("did_change").getString("new_id"));
        assertEquals("open-udid", events.get("did_change").getString("openudid"));
        assertEquals("2002", events.get("iid_change").getString("new_id"));
        assertEquals("ssid-1002", manager.getHeader().getString("ssid"));
        // The channel stays "store", so it is not reported as changed.
        assertFalse(manager.isChannelChanged());
    }

    @Test
    public void aResponseWithoutADeviceIdIsAFetchError() throws Exception {
        InstallHeaderManager manager = new InstallHeaderManager(app, appConfig, config);
        JSONObject failed = new JSONObject().put("message", "error");
        // A response with no bd_did fails, records tt_fetch_did_error with the response inside it,
        // and posts no RegisterResultEvent.
        assertFalse(manager.saveRegisterInfo(failed, config, udids));

        assertEquals("error", events.get("tt_fetch_did_error").getJSONObject("response").getString("message"));
        assertEquals("", manager.getDeviceInfo().getDeviceId());
        assertFalse(posted.stream().anyMatch(event -> event instanceof RegisterResultEvent));
    }

    @Test
    public void aOneKeyMigrationKeepsTheDeviceIdAndClearsTheRest() throws Exception {
        // Old ids sit in the install config prefs, and an old client udid and install version code
        // sit in the shared prefs.
        config.getPrefs(app).edit().putString("bd_did", "1001").putString("install_id", "2001").apply();
        SharedPrefsUtil.getPrefs(app).edit().putString("clientudid", "old-client").putLong("dr_install_vc", 1).apply();
        // Both counters only grow, so they are captured now and compared as deltas afterwards.
        int cleaned = ConfigCleaner.getCleanCount();
        int flushed = BiddingStatistics.getInstance(app).getFlushCount();
        // The migration runs with ContentBinder marked as migrating and one-key migration turned
        // on in AppConfig.
        ContentBinder.setMigrating(true);
        appConfig.setOneKeyMigrateEnabled(true);

        InstallHeaderManager manager = new InstallHeaderManager(app, appConfig, config);
        // No start() call is made; building the manager and reading its device info is enough for
        // the results below.
        IdSnapshot ids = manager.getDeviceInfo();

        assertEquals("", ids.getInstallId());
        // The last value bound through ContentBinder is the kept device id, 1001.
        assertEquals("1001", ContentBinder.getBound().get(ContentBinder.getBound().size() - 1));
        assertNull(SharedPrefsUtil.getPrefs(app).getString("clientudid", null));
        assertFalse(SharedPrefsUtil.getPrefs(app).contains("dr_install_vc"));
        // The cleaner and the statistics flush each ran exactly once.
        assertEquals(cleaned + 1, ConfigCleaner.getCleanCount());
        assertEquals(flushed + 1, BiddingStatistics.getInstance(app).getFlushCount());
    }
}
