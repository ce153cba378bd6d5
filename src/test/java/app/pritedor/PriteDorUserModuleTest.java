/*
 * Checks how the free login reads the launch info for each login mode. Mode 1 verifies the cloud
 * login with the server and fills the result. Modes 5 and 6 log in with QQ and reach the game's
 * listener. Mode 4 and a failing check request end in errors. Each test starts a fresh SDK whose
 * server records the requests, so a test can read the query or body the login sent.
 */
package app.pritedor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.user.UserApi;
import app.user.qq.QqUserFacade;

import com.tencent.ydkbeacon.event.open.BeaconEvent;
import com.tencent.ydkbeacon.event.open.BeaconReport;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.weltaria.xyfdc.FreshGameSdk;
import com.weltaria.xyfdc.Waits;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.GameSdkRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PriteDorUserModuleTest {

    /** Hands the cloud launch info to the free login; returns its result once one has come. */
    private static UserLoginRet freeLogin(String launchInfo) {
        // The same ret object is passed on every poll, so what the caller reads is whatever the
        // last nonzero call wrote into it.
        PriteDorUserApiImpl.getInstance().setLoginInfo(launchInfo);
        UserLoginRet ret = new UserLoginRet();
        Waits.until("the free login result", () -> PriteDorUserApiImpl.getInstance().loginBeforeCheck(ePlatform.None, ret) != 0);
        return ret;
    }

    @Test
    public void modeOneChecksTheCloudLoginWithTheServer() {
        // The server the start returns keeps every request the SDK sends; the assertions below
        // read the last one on a given path.
        StandInServer server = FreshGameSdk.start("{}");

        UserLoginRet ret = freeLogin("{\"loginMode\":1,\"loginChannel\":1,\"cloudUserID\":\"CLOUD-1\",\"cloudToken\":\"ct-1\","
                + "\"hostUserID\":\"HOST-1\",\"offerid\":\"offer-1\",\"cloudPayToken\":\"cp-1\"}");

        assertEquals(0, ret.ret);
        assertEquals("free login succ!", ret.msg);
        assertEquals("CLOUD-1", ret.open_id);
        assertEquals(ePlatform.WX.val(), ret.platform);
        // The check request sends the host id as its openid, while the result's open_id is the
        // cloud id, so both ids must arrive separately in the launch info.
        assertEquals("HOST-1", FreshGameSdk.last(server, "/cmd/CloudCheckLoginV2").query("openid"));
        // Any one matching event is enough: the OR keeps the flag true once a login request event
        // with platform "2" has been seen among all the reported events.
        boolean requestReported = false;
        for (BeaconEvent event : BeaconReport.getInstance().getEvents()) {
            requestReported |= "YSDK_User_Login_Request".equals(event.getCode()) && "2".equals(event.getParams().get("platform"));
        }
        assertTrue(requestReported);
    }

    @Test
    public void modesFiveAndSixLogInWithQqAndOtherModesFail() {
        StandInServer server = FreshGameSdk.start("{}");
        FreshGameSdk.Game game = new FreshGameSdk.Game();
        // The game object records each login and wake-up it receives, so modes 5 and 6 are checked
        // through it rather than through freeLogin.
        UserApi.getInstance().setUserListener(game);

        PriteDorUserApiImpl.getInstance().setLoginInfo("{\"loginMode\":5,\"loginChannel\":0,\"cloudUserID\":\"CLOUD-5\","
                + "\"cloudToken\":\"ct-5\",\"cloudPayToken\":\"cp-5\"}");
        Waits.until("the QQ login of mode 5", () -> game.logins.size() == 1);
        assertEquals("CLOUD-5", game.logins.get(0).open_id);
        assertEquals(ePlatform.QQ.val(), game.logins.get(0).platform);
        assertEquals(0, game.logins.get(0).flag);
        // The cloudPayToken from the launch info ends up as the QQ facade's pay token.
        assertEquals("cp-5", QqUserFacade.getInstance().getLoginRet().getPayToken());

        PriteDorUserApiImpl.getInstance().setLoginInfo("{\"loginMode\":6,\"loginChannel\":0,\"cloudProxyCode\":\"code-6\","
                + "\"hostUserID\":\"HOST-6\"}");
        Waits.until("the QQ login of mode 6", () -> game.logins.size() == 2);
        // The regex swaps the whole body for the captured loginCode value; if the body has no
        // loginCode the text stays whole and the assertion fails.
        assertEquals("code-6", FreshGameSdk.last(server, "/cmd/QQCodeLogin").bodyText().replaceAll(".*\"loginCode\":\"([^\"]*)\".*", "$1"));
        assertEquals(0, game.logins.get(1).flag);
        // Mode 6 carries no cloudUserID, so the open id must come from the QQ code login and match
        // the one the QQ facade now holds.
        assertEquals(QqUserFacade.getInstance().getLoginRet().open_id, game.logins.get(1).open_id);
        assertFalse(game.logins.get(1).getAccessToken().isEmpty());

        // An unsupported mode gives flag 8004 with ret -1 instead of a login.
        UserLoginRet unsupported = freeLogin("{\"loginMode\":4,\"loginChannel\":0,\"cloudUserID\":\"CLOUD-4\"}");
        assertEquals(8004, unsupported.flag);
        assertEquals(-1, unsupported.ret);
    }

    @Test
    public void aServerErrorOrAnEmptyAnswerFailsModeOne() {
        // Two rounds: a 500 status, and a 200 status, which the test name calls an empty answer.
        // In both rounds the failed result carries the HTTP status as its flag.
        for (int status : new int[]{500, 200}) {
            FreshGameSdk.start("{}");
            GameSdkRoutes.setOutage("/cmd/CloudCheckLoginV2", status);

            UserLoginRet ret = freeLogin("{\"loginMode\":1,\"loginChannel\":0,\"cloudUserID\":\"CLOUD-1\"}");

            assertEquals(-1, ret.ret);
            assertEquals(status, ret.flag);
        }
    }
}
