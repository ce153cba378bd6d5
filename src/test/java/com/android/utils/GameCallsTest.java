/*
 * Drives three calls the game makes on the app shell and checks what reaches the platform and the
 * report engine. Before each test, gameRunning clears the first-start flag and builds a plain
 * Activity. The notification test reads posted notifications from Robolectric's
 * NotificationManager shadow. The chat test reads the intent started from that activity. The
 * device report test reads recorded events through last, which scans AppReportEngine's whole event
 * list so that the newest event of a name wins.
 */
package com.android.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appbox.baseutils.PrefsUtils;
import com.g.is.AConfig;
import com.g.is.AppReportEngine;
import com.meiqia.core.MQManager;
import com.meiqia.meiqiasdk.activity.MQConversationActivity;
import com.meiqia.meiqiasdk.util.MQIntentBuilder;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Map;

/** What the game calls on the app shell: the ongoing notification, the customer chat, the device report. */
@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    /**
     * The started activity; the chat test reads its next started intent and uses it as the context
     * for MQManager.
     */
    private Activity game;

    @Before
    public void gameRunning() {
        // Written before the activity is built, so its start runs as a repeat start rather than a
        // first entry.
        PrefsUtils.putBoolean("is_first_enter", false);
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns the latest event with the given name, or null if none was recorded; the loop never
     * breaks, so each later match overwrites an earlier one.
     */
    private static AppReportEngine.Event last(String name) {
        AppReportEngine.Event found = null;
        for (AppReportEngine.Event event : AppReportEngine.getAppReportEngine().getEvents()) {
            if (event.name.equals(name)) {
                found = event;
            }
        }
        return found;
    }

    /**
     * Inflates the notification's RemoteViews under a throwaway FrameLayout and finds a view by
     * id, so the text the system would display can be read back.
     */
    private static TextView text(Notification notification, int id) {
        return notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()))
                .findViewById(id);
    }

    @Test
    public void theNotificationOpensTheGameAndTakesNewTexts() {
        Context app = RuntimeEnvironment.getApplication();
        // The description carries bold markup, and the assert compares only the plain characters,
        // so the tags must be rendered as styling and never shown as text.
        MusicNotification.showNotification(app, "今日<b>任务</b>已刷新", "去完成");

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(MusicNotification.showNavNotificationId);
        // The ongoing flag keeps the notification from being swiped away.
        assertTrue((shown.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("今日任务已刷新", text(shown, R.id.tv_desc).getText().toString());
        assertEquals("去完成", text(shown, R.id.tv_btn).getText().toString());
        // FLAG_NO_CREATE only looks up an existing PendingIntent with this request code (the
        // notification id) and intent, returning null if there is none, so a non-null result
        // proves the notification registered one for UnityPlayerActivity.
        PendingIntent click = PendingIntent.getActivity(app, MusicNotification.showNavNotificationId,
                new Intent(app, UnityPlayerActivity.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        // Target SDK 34: the click's PendingIntent must be immutable (else the system refuses it).
        assertNotNull("the click's immutable PendingIntent", click);
        assertTrue(shadowOf(click).isImmutable());
        Intent opened = shadowOf(click).getSavedIntent();
        assertEquals(UnityPlayerActivity.class.getName(), opened.getComponent().getClassName());
        // The action extra tells the opened game activity to start at home.
        assertEquals(MusicNotification.ACTION_START_HOME, opened.getStringExtra("action"));

        // Each update shows the texts given, the 100th too (the notification is rebuilt then).
        for (int i = 1; i <= 100; i++) {
            MusicNotification.updateData("还有 " + i + " 个任务", "领取");
            // Fetched anew on every pass, because the manager holds whatever was last posted under
            // the id.
            Notification updated = shadowOf(manager).getNotification(MusicNotification.showNavNotificationId);
            assertEquals("还有 " + i + " 个任务", text(updated, R.id.tv_desc).getText().toString());
            assertEquals("领取", text(updated, R.id.tv_btn).getText().toString());
        }
    }

    @Test
    public void theChatOpensForTheVisitorAndReportsItsDuration() {
        // Arguments in order are group, name, avatar URL, gender and user id; "woman" must arrive
        // as the single-character gender value checked below, so the gender is mapped and not
        // copied.
        MQUtils.startMQ("vip", "小林", "http://h5.weltaria.example/a.png", "woman", "user-3");

        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(MQConversationActivity.class.getName(), intent.getComponent().getClassName());
        // The customized id is the device id, while the user id passed in goes into the client
        // info map.
        assertEquals(AConfig.getDeviceID(), intent.getStringExtra(MQIntentBuilder.CUSTOMIZED_ID));
        @SuppressWarnings("unchecked")
        Map<String, String> client = (Map<String, String>) intent.getSerializableExtra(MQIntentBuilder.CLIENT_INFO);
        assertEquals("女", client.get("gender"));
        assertEquals("user-3", client.get("user_id"));
        assertEquals("vip", intent.getStringExtra(MQIntentBuilder.SCHEDULED_GROUP));

        // setup runs create, start and resume, which must log the create event and open the chat
        // service.
        ActivityController<MQConversationActivity> chat = Robolectric.buildActivity(MQConversationActivity.class, intent).setup();
        assertNotNull(last("use_mq_on_create"));
        assertTrue(MQManager.getInstance(game).isServiceOpen());
        // Tearing down in the order pause, stop, destroy lets the activity report how long it was
        // open and close the service.
        chat.pause().stop().destroy();
        assertEquals("0", last("use_mq_time").params.get("type"));
        // The duration is only required to be non-negative, since the test's elapsed time between
        // setup and destroy may be zero.
        assertTrue(Long.parseLong(last("use_mq_time").params.get("duration")) >= 0);
        assertNotNull(last("use_mq_on_destroy"));
        assertFalse(MQManager.getInstance(game).isServiceOpen());
    }

    @Test
    public void theDeviceReportCarriesEveryProbe() throws Exception {
        // The report is read straight after the call with no waiting, so it must be recorded by
        // the time startMSGReport returns.
        MSGUtils.startMSGReport(game);

        Map<String, String> report = last("b_device_info_report").params;
        for (String probe : new String[]{"launcher_app_info", "band_info", "battery_info", "device_cpu_info", "debug_info",
                "emulator_info", "memory_info", "more_open_info", "network_info", "is_root", "sdcard_info", "signal_info",
                "sim_info"}) {
            assertTrue(probe, report.containsKey(probe));
        }
        // The CPU probe is JSON whose cpuCores must equal the processor count the running JVM
        // reports.
        assertEquals(Runtime.getRuntime().availableProcessors(),
                new JSONObject(report.get("device_cpu_info")).getInt("cpuCores"));
        // The test environment is not rooted, so the probe reads as the string "false".
        assertEquals("false", report.get("is_root"));
    }
}
