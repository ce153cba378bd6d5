package com.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.TextView;

import com.android.UnityInteractHelper;
import com.appbox.baseutils.AesUtils;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.baseutils.SpUtils;
import com.android.utils.dialog.DialogHelper;
import com.appbox.baseutils.PrefsUtils;
import com.g.is.AppReportEngine;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.volcengine.mobsecBiz.metasec.ml.u117a_2;
import com.weltaria.xyfdc.Waits;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

import standin.AppRoutes;
import standin.StandInServer;

/** The jobs the launcher activity starts once the user has agreed: OAID, config, token, update. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private StandInServer server;

    /** As a new process after an earlier agreement: the start's singletons of an earlier test are dropped. */
    @Before
    public void freshProcess() throws Exception {
        // Holds the server whose recorded requests the tests read.
        server = StandInServer.start();
        AppRoutes.setConfig(null);
        AppRoutes.setUpdate(null, null, null);
        // Clearing ConfigHelper's statics makes the next start fetch the config rather than use
        // the one left in memory.
        ConfigHelper.configEntity = null;
        ConfigHelper.result = null;
        set(Class.forName("com.android.utils.OAIDUtils$InstanceHolder"), "instance", new OAIDUtils());
        set(APKUpdateUtils.class, "mInstance", null);
        // An empty OAID, so the OAID test can see the lookup store a new one.
        GlobalConfig.getInstance().setOaid("");
        PrefsUtils.putBoolean("is_first_enter", false);
    }

    /** The servers offer no config and no update to the tests that follow. */
    @After
    public void quietServers() {
        AppRoutes.setConfig(null);
        AppRoutes.setUpdate(null, null, null);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static UnityPlayerActivity start() {
        // setup() takes the activity through create, start and resume, which sets the start jobs
        // going.
        return Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    private static String sentToGame(String method, int from) {
        // Reads under the list's own lock. It returns the payload of the first message to the
        // given method at or after index from, or null if there is none.
        synchronized (UnityPlayer.SENT) {
            for (String[] message : UnityPlayer.SENT.subList(from, UnityPlayer.SENT.size())) {
                if (message[1].equals(method)) {
                    return message[2];
                }
            }
        }
        return null;
    }

    private static boolean reported(String name, String param, String value, int from) {
        List<AppReportEngine.Event> events = AppReportEngine.getAppReportEngine().getEvents();
        // Only events after from count, so earlier tests' events cannot match.
        for (AppReportEngine.Event event : events.subList(from, events.size())) {
            if (event.name.equals(name) && value.equals(event.params.get(param))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theConfigIsPulledAndItsSwitchesApplied() throws Exception {
        // Each key is checked below: forbid_screen against FLAG_SECURE, notice_content against the
        // notice dialog, and hs_flag against the security token.
        String config = "{\"forbid_screen\":true,\"hs_flag\":true,\"notice_content\":\"今晚维护\",\"notice_delay\":5}";
        AppRoutes.setConfig(config);
        // The user id that the hs_flag registration is made for.
        UnityInteractHelper.mUserId = "user-12";
        int from = UnityPlayer.SENT.size();

        UnityPlayerActivity activity = start();
        Waits.until("the config sent to the game", () -> sentToGame("onGetConfig", from) != null);

        assertEquals(config, sentToGame("onGetConfig", from));
        // The config text is also cached under key_config, for the fallback test.
        assertEquals(config, SpUtils.get("key_config", ""));
        StandInServer.Request posted = server.requests().stream().filter(r -> r.path().equals("/config")).reduce((a, b) -> b).get();
        assertEquals("confme.weltaria.example", posted.host);
        // The request body's data field is AES-encrypted; decrypted, it is JSON naming the app's
        // package.
        String description = AesUtils.decrypt(new JSONObject(posted.bodyText()).getString("data"));
        assertEquals("com.weltaria.xyfdc", new JSONObject(description).getString("package_name"));
        // The bitwise AND is nonzero only if FLAG_SECURE is among the window's flags.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("今晚维护", ((TextView) notice.findViewById(R.id.tv_notice)).getText().toString());

        // hs_flag: the security SDK registers the device for the game's user; the token goes to the game.
        Waits.until("the security token", () -> sentToGame("onGetHSToken", from) != null);
        String token = sentToGame("onGetHSToken", from);
        // The token sent to the game is 64 characters long and equals the one TTSafeSDKUtils
        // keeps.
        assertEquals(64, token.length());
        assertEquals(token, TTSafeSDKUtils.getDev_token());
        assertTrue(u117a_2.ࡖ("300001").events().contains("first_enter"));
    }

    @Test
    public void aFailedConfigRequestFallsBackToTheCachedConfig() {
        String config = "{\"hs_flag\":false,\"ysdk_flag\":true}";
        AppRoutes.setConfig(config);
        int first = UnityPlayer.SENT.size();
        start();
        Waits.until("the first config", () -> sentToGame("onGetConfig", first) != null);

        // An answer that does not parse is reported and leaves the cache as it was.
        ConfigHelper.configEntity = null;
        AppRoutes.setConfig("not a config");
        int events = AppReportEngine.getAppReportEngine().getEvents().size();
        start();
        // The bad answer is reported in a config_error event with the answer text as
        // config_result.
        Waits.until("the config error", () -> reported("config_error", "config_result", "not a config", events));
        assertEquals(config, SpUtils.get("key_config", ""));

        // The server down: the cached config is the one used.
        ConfigHelper.configEntity = null;
        AppRoutes.setConfig(null);
        int last = UnityPlayer.SENT.size();
        start();
        Waits.until("the cached config", () -> sentToGame("onGetConfig", last) != null);
        assertEquals(config, sentToGame("onGetConfig", last));
        // The fallback config is parsed too, and its ysdk_flag is applied.
        assertTrue(ConfigHelper.configEntity.ysdk_flag);
    }

    @Test
    public void anOfferedUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        // These bytes are served as the update package; the last assertion compares what the
        // installer reads with them.
        byte[] apk = "PK new version of the app".getBytes("UTF-8");
        AppRoutes.setUpdate("suggest", "修复了已知问题", apk);
        start();
        Waits.until("the update dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.desc) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("修复了已知问题", ((TextView) offer.findViewById(R.id.desc)).getText().toString());

        // btn_right is the button that accepts the update.
        offer.findViewById(R.id.btn_right).performClick();
        Application app = RuntimeEnvironment.getApplication();
        Waits.until("the installer started", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The package is offered through the app's file provider, under the name of the package
        // joined to the channel name.
        assertEquals("content://com.weltaria.xyfdc.fileprovider/apk/com.weltaria.xyfdc_official.apk",
                install.getData().toString());
        // The installer reads the package through the content URI it was given.
        assertEquals("application/vnd.android.package-archive", app.getContentResolver().getType(install.getData()));
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertEquals(new String(apk, "UTF-8"), new String(in.readAllBytes(), "UTF-8"));
        }
    }

    @Test
    public void closingThePermissionDescriptionAfterAgreeingAsksForNothingAgain() throws Exception {
        // True brings up the consent dialog; clicking agree starts the jobs once.
        PrefsUtils.putBoolean("is_first_enter", true);
        int from = server.requests().size();
        UnityPlayerActivity activity = start();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_agree).performClick();
        Waits.until("the config and update requests", () -> count("/config", from) == 1 && count("/app_update", from) == 1);

        DialogHelper.showPermissionDesDialog(activity, "存储权限", "用于保存游戏资源").dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // The main looper is run and the test then waits half a second, so that any start jobs the
        // dismissal set off would have shown up in the counts below.
        Thread.sleep(500);
        assertEquals(1, count("/config", from));
        assertEquals(1, count("/app_update", from));
    }

    @Test
    public void aLaterActivityGetsItsOwnPermissionDescriptionNotTheFinishedOnes() {
        ActivityController<UnityPlayerActivity> first = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        DialogHelper.showPermissionDesDialog(first.get(), "存储权限", "用于保存游戏资源").dismiss();
        // The first activity is finished before the second one asks for its dialog.
        first.pause().stop().destroy();

        UnityPlayerActivity second = start();
        Dialog shown = DialogHelper.showPermissionDesDialog(second, "存储权限", "用于保存游戏资源");
        // The dialog is built on the second activity, not on the finished first one.
        assertSame(second, ((ContextWrapper) shown.getContext()).getBaseContext());
        assertTrue(shown.isShowing());
    }

    private long count(String path, int from) {
        List<StandInServer.Request> requests = server.requests();
        // Counts only the requests after index from that went to the given path.
        return requests.subList(from, requests.size()).stream().filter(r -> r.path().equals(path)).count();
    }

    @Test
    public void theOaidIsStoredAndHandedOn() {
        int events = AppReportEngine.getAppReportEngine().getEvents().size();
        start();
        // The certificate is asked for over https, which fails here; the lookup runs all the same.
        Waits.until("the OAID", () -> reported("u_get_oaid_new", "status", "get_oaid_success", events));
        // The failed certificate request is reported as an error alongside the later success.
        assertTrue(reported("u_get_oaid_new", "status", "error", events));
        String oaid = OAIDUtils.instance().getOaid();
        assertNotEquals("", oaid);
        // The OAID is stored both in prefs under key_oaid and in GlobalConfig.
        assertEquals(oaid, SpUtils.getString("key_oaid", ""));
        assertEquals(oaid, GlobalConfig.getInstance().getOaid());
    }
}
