/*
 * Covers the message box. After a guest login the SDK pulls the login scene's messages and merges
 * them with what an earlier session cached in ObjectStorageHelper under "YSDK MSGBOX" plus the
 * open id. It shows the new message as a toast and saves the cache back. The pull lists the ids of
 * cached messages still live, and the saved cache drops expired entries and counts down a shown
 * message's frequency. Messages the game passes in are shown directly, as a toast or a popup seen
 * through its beacon event, unless the switch turns the box off.
 */
package app.msgbox2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.msgbox.MsgBoxManager;

import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.module.msgbox.MsgItem;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.g.b;
import com.weltaria.xyfdc.GameSdkLogin;
import com.weltaria.xyfdc.Waits;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

import standin.GameSdkRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MsgBoxControllerTest {

    private static MsgItem item(String id, int frequency, long endTime) {
        MsgItem item = new MsgItem();
        item.setMessageId(id);
        item.setMessageType(3);
        item.setShowFrequency(frequency);
        item.setEndTime(endTime);
        return item;
    }

    @Test
    public void afterLoginTheMessagesArePulledMergedWithTheCacheShownAndCounted() throws Exception {
        // End times are in seconds; this one is an hour ahead, so the messages are live.
        long later = System.currentTimeMillis() / 1000 + 3600;
        // nanoTime makes the id new, so no earlier case has cached or shown it.
        String news = "news-" + System.nanoTime();
        GameSdkLogin.start();
        GameSdkRoutes.setMessages("login",
                new JSONObject().put("message_id", "seen").put("message_type", 3).put("text", "seen before"),
                new JSONObject().put("message_id", news).put("message_type", 3).put("text", "Welcome " + news)
                        .put("show_frequency", 2).put("end_time", later));
        UserLoginRet login = GameSdkLogin.asGuest();
        // what an earlier session cached: one message shown out, one expired
        HashMap<String, MsgItem> cached = new HashMap<>();
        // Frequency 0 means shown out, yet the end time keeps it live: it stays cached and its id
        // goes out in msg_list.
        cached.put("seen", item("seen", 0, later));
        // An end time of 1 second is long past, so this entry is left out of both the pull and the
        // saved cache.
        cached.put("gone", item("gone", 2, 1));
        // Written after login returns but before the main looper runs, so the pull that idle
        // triggers finds it.
        ObjectStorageHelper.save("YSDK MSGBOX" + login.open_id, cached);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Waits.until("the pulled message", () -> ("Welcome " + news).equals(ShadowToast.getTextOfLatestToast()));

        StandInServer.Request pull = null;
        // The last matching request wins, since the server keeps the requests of every case.
        for (StandInServer.Request request : StandInServer.start().requests()) {
            if (request.path().equals("/msg/msg_push") && login.open_id.equals(request.query("openid"))) {
                pull = request;
            }
        }
        assertEquals("login", pull.query("scene"));
        assertEquals("seen", pull.query("msg_list"));
        HashMap saved = (HashMap) ObjectStorageHelper.load("YSDK MSGBOX" + login.open_id);
        // Shown once, the frequency of 2 drops to 1.
        assertEquals(1, ((MsgItem) saved.get(news)).getShowFrequency());
        assertTrue(saved.containsKey("seen"));
        assertFalse(saved.containsKey("gone"));
    }

    @Test
    public void theGamesOwnMessagesAreShownAsToastOrPopup() {
        GameSdkLogin.start();
        MsgItem toast = item("game-toast", 1, 0);
        toast.setText("From the game");

        MsgBoxManager.getInstance().showMsgBoxObj(toast);
        Waits.until("the toast", () -> "From the game".equals(ShadowToast.getTextOfLatestToast()));
        // A popup gives no toast to wait for, so its YSDK_MsgBox_POP beacon event, with the
        // message id as pushId, shows it was raised.
        MsgBoxManager.getInstance().showMsgBoxObj("{\"message_id\":\"game-pop\",\"message_type\":1,\"title\":\"Hello\"}");
        Waits.until("the popup", () -> {
            for (BeaconEvent event : BeaconReport.getInstance().getEvents()) {
                if ("YSDK_MsgBox_POP".equals(event.getCode()) && "game-pop".equals(event.getParams().get("pushId"))) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void withTheSwitchOffTheGamesMessagesAreDropped() {
        GameSdkLogin.start();
        // The JSON turns YSDK_MSG_BOX_SWITCH off, and the module is made and loaded only
        // afterwards.
        b.a().a("{\"YSDK_MSG_BOX_SWITCH\":false}");
        MsgBoxModule module = new MsgBoxModule();
        module.onLoad();

        module.onMsgItem(item("off-toast", 1, 0));
        module.onMsgJson("{\"message_id\":\"off-pop\",\"message_type\":1}");
        shadowOf(Looper.getMainLooper()).idle();
        // Neither the item nor the JSON message produced a toast.
        assertNull(ShadowToast.getLatestToast());
    }
}
