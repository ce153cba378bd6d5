/*
 * Drives the cloud-game client event path under Robolectric. Each test starts the game SDK with a
 * JSON config, brings up an activity and sends the game-started event. It then feeds hex-encoded
 * client events through CgSdk.clientEvent and checks what follows. One test checks that a
 * login-cancel event reaches the game's user listener as exactly one login result, even when it is
 * delivered twice with the same trace id. The other checks that an init event saves the cloud info
 * and that a debug-view command for a white-listed guid opens the debug dialog.
 */
package app.cg.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import app.cg.login.CgInfoStore;
import app.cg.login.CgInitInfo;
import app.cg.login.DebugDialog;
import app.pritedor.PriteDorUserApiImpl;
import app.user.UserApi;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.weltaria.xyfdc.FreshGameSdk;
import com.weltaria.xyfdc.R;
import com.weltaria.xyfdc.Waits;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class CommandParserTest {

    /** A client event as the cloud client sends it: its data hex-encoded. */
    private static String event(String type, String data, String traceId) throws Exception {
        // Each UTF-8 byte becomes two lowercase hex digits, so "{}" is sent as "7b7d".
        StringBuilder hex = new StringBuilder();
        for (byte b : data.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02x", b));
        }
        return new JSONObject().put("eventType", type).put("data", hex).put("traceId", traceId).toString();
    }

    /** The game's activity is up and the free login (with the cloud-game SDK) is started. */
    private static void startCloudGame() {
        // setup() takes the activity through create, start and resume, so a resumed activity
        // exists before the game-started event is sent.
        Robolectric.buildActivity(Activity.class).setup();
        PriteDorUserApiImpl.getInstance().sendGameEvent("game-started");
        // Confirms the SDK received the start event, so a later failure cannot come from a missing
        // start.
        assertTrue(CgSdk.sentEvents().contains("game-started"));
    }

    @Test
    public void aLoginCancelTellsTheGameOnceForItsTraceId() throws Exception {
        FreshGameSdk.start("{}");
        FreshGameSdk.Game game = new FreshGameSdk.Game();
        // The Game object is the user listener, and every UserLoginRet delivered to it lands in
        // its logins list.
        UserApi.getInstance().setUserListener(game);
        startCloudGame();
        String cancel = event("AUTH_LOGIN_CANCEL_FAIL", "{\"loginChannel\":1,\"loginState\":0}", "trace-cancel-1");

        assertTrue(CgSdk.clientEvent(cancel));
        // The same event with the same trace id is sent again, and the size check below shows it
        // is not delivered twice.
        CgSdk.clientEvent(cancel);
        // Delivery to the listener is asynchronous, so the test polls for the first result before
        // asserting.
        Waits.until("the login cancel", () -> !game.logins.isEmpty());

        assertEquals(1, game.logins.size());
        UserLoginRet ret = game.logins.get(0);
        // For this cancel payload the game receives flag 8005, ret 2002 and the WX platform.
        assertEquals(8005, ret.flag);
        assertEquals(2002, ret.ret);
        assertEquals(ePlatform.WX.val(), ret.platform);
    }

    @Test
    public void initSavesTheCloudInfoAndTheDebugCommandShowsTheDialog() throws Exception {
        // The white list names guid-8, which the debug command below uses.
        FreshGameSdk.start("{\"YSDK_SHOW_CG_DEBUG_GUID_WHITE_LIST\":\"guid-7,guid-8\"}");
        startCloudGame();

        CgSdk.clientEvent(event("CG_INIT_YSDK_EVENT", "{\"guid\":\"guid-8\",\"isDynamicLoadOkhttp\":0}", "trace-init-1"));
        CgInitInfo saved = CgInfoStore.load();
        assertEquals("guid-8", saved.getGuid());
        // The init payload is saved with login mode 6, read back through CgInfoStore.load().
        assertEquals(6, saved.getLoginMode());

        CgSdk.clientEvent(event("SHOW_CG_DEBUG_VIEW", "{\"guid\":\"guid-8\",\"openid\":\"OPEN-8\"}", "trace-debug-1"));
        // The dialog appears asynchronously, so the test waits until the latest dialog is a
        // DebugDialog.
        Waits.until("the debug dialog", () -> ShadowDialog.getLatestDialog() instanceof DebugDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The openid from the command appears in the open-id field after the "open id: " prefix.
        assertEquals("open id: OPEN-8", ((TextView) dialog.findViewById(R.id.com_tencent_ysdk_open_id)).getText().toString());
    }
}
