/*
 * Drives the game SDK's user module on a fresh start with an empty config. A guest login must
 * reach inner listeners before the game's listener, on the main looper. A stored guest must log in
 * again at the next start, sending its openid to /auth/guest_verify_login. The login request,
 * result and play time must appear as Beacon events.
 */
package ysdk.user.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import app.user.UserApi;

import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.m.b;
import com.weltaria.xyfdc.FreshGameSdk;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UserModuleTest {

    @Test
    public void aGuestLoginReachesTheGameOnTheMainLooperAfterTheInnerListeners() {
        FreshGameSdk.start("{}");
        FreshGameSdk.Game game = new FreshGameSdk.Game();
        List<UserLoginRet> inner = new CopyOnWriteArrayList<>();
        // An inner listener records into the same order list as the game, so the assertion below
        // compares the order of the two calls.
        UserApi.addInnerListener(ret -> {
            game.order.add("inner");
            inner.add(ret);
        });
        UserApi.getInstance().setUserListener(game);
        UserApi.getInstance().login(ePlatform.Guest);
        Waits.until("the guest login", () -> !game.logins.isEmpty());

        UserLoginRet ret = game.logins.get(0);
        assertEquals(List.of("inner", "game"), game.order);
        // The game's callback must run on the main looper, even though the login completes on
        // other threads.
        assertEquals(Looper.getMainLooper(), game.looper);
        // Flag 0 marks a successful login here, and flag 3100 is what logout sends to inner
        // listeners below.
        assertEquals(0, ret.flag);
        assertEquals(ePlatform.Guest.val(), ret.platform);
        assertEquals(ret.open_id, UserApi.getInstance().getLoginRecord().open_id);
        assertEquals(ePlatform.Guest, UserApi.getInstance().getLoginPlatform());

        UserApi.getInstance().logout();
        assertEquals(3100, inner.get(inner.size() - 1).flag);
        // Logout reaches the inner listener but adds no login for the game.
        assertEquals(1, game.logins.size());
    }

    @Test
    public void atTheNextStartTheStoredGuestIsLoggedInAgain() {
        StandInServer server = FreshGameSdk.start("{}");
        String openId = FreshGameSdk.loginGuest().logins.get(0).open_id;

        // A second start without any login call has to log the stored guest in by itself once the
        // game's listener is set.
        FreshGameSdk.start("{}");
        FreshGameSdk.Game game = new FreshGameSdk.Game();
        UserApi.getInstance().setUserListener(game);
        Waits.until("the auto login", () -> !game.logins.isEmpty());

        assertEquals(0, game.logins.get(0).flag);
        assertEquals(openId, game.logins.get(0).open_id);
        // The auto login sends the stored openid as the query parameter of this request to the
        // kept server.
        assertEquals(openId, FreshGameSdk.last(server, "/auth/guest_verify_login").query("openid"));

        UserApi.getInstance().logout();
        FreshGameSdk.start("{}");
        // After logout, a fresh start finds no stored login.
        assertEquals(ePlatform.None, UserApi.getInstance().getLoginPlatform());
    }

    @Test
    public void theLoginRequestAndThePlayTimeAreReported() {
        FreshGameSdk.start("{}");
        String openId = FreshGameSdk.loginGuest().logins.get(0).open_id;
        // Needed before the scan, since the loop below expects a YSDK_Game_GameTime event for this
        // openid.
        b.a().a("YSDKDuration").f();

        BeaconEvent request = null;
        BeaconEvent result = null;
        BeaconEvent gameTime = null;
        for (BeaconEvent event : BeaconReport.getInstance().getEvents()) {
            if ("YSDK_User_Login_Request".equals(event.getCode()) && "7".equals(event.getParams().get("platform"))) {
                request = event;
            } else if ("YSDK_User_Login".equals(event.getCode()) && openId.equals(event.getParams().get("openid"))) {
                result = event;
            } else if ("YSDK_Game_GameTime".equals(event.getCode()) && openId.equals(event.getParams().get("openid"))) {
                gameTime = event;
            }
        }
        // Each event kind is matched by its code and one parameter, and the last match of each is
        // kept; all three must be found.
        assertTrue(request != null && result != null && gameTime != null);
        assertEquals("guest", result.getParams().get("loginPlatform"));
        assertEquals("1", gameTime.getParams().get("gameType"));
    }
}
