package a.a.a.a.c.s.f.guest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import a.a.a.a.c.s.f.u20ac.db.GuestUserDao;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.weltaria.xyfdc.FreshGameSdk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import standin.GameSdkRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class GuestUserModuleTest {

    @Test
    public void theServerGivesTheDeviceAGuestIdThatIsStored() {
        StandInServer server = FreshGameSdk.start("{}");

        // Takes the first login result that loginGuest recorded.
        UserLoginRet ret = FreshGameSdk.loginGuest().logins.get(0);

        StandInServer.Request request = FreshGameSdk.last(server, "/auth/guest_verify_login");
        assertFalse(request.query("deviceid").isEmpty());
        // With the empty config the switch goes out as "0"; the second test turns the switch on
        // and expects "1".
        assertEquals("0", request.query("client_hope_switch"));
        assertEquals(0, ret.flag);
        assertEquals(1, ret.getUserType());
        assertFalse(ret.getPayToken().isEmpty());
        // The stored record must match the returned one in open id, pf and registration channel.
        GuestLoginRet stored = GuestUserDao.getLatestUser();
        assertEquals(ret.open_id, stored.open_id);
        assertEquals(ret.pf, stored.pf);
        assertEquals(ret.getRegChannel(), stored.getRegChannel());
    }

    @Test
    public void aGuestWhoMustRegisterARealNameIsNotLoggedIn() {
        StandInServer server = FreshGameSdk.start("{\"YSDK_ZENVARIO_SWITCH\":true}");
        GameSdkRoutes.setRealNameRequired(true);

        UserLoginRet ret = FreshGameSdk.loginGuest().logins.get(0);

        assertEquals("1", FreshGameSdk.last(server, "/auth/guest_verify_login").query("client_hope_switch"));
        // The login fails with flag 3103, and the latest stored user has an empty open id.
        assertEquals(3103, ret.flag);
        assertEquals("", GuestUserDao.getLatestUser().open_id);
        // The execution report arrives asynchronously, so the test polls for it before reading
        // ruleName.
        com.weltaria.xyfdc.Waits.until("the instruction's execution report", () -> FreshGameSdk.last(server, "/hope/reportExecute") != null);
        assertEquals("realname_login", FreshGameSdk.last(server, "/hope/reportExecute").query("ruleName"));
    }

    @Test
    public void aServerErrorOrAnEmptyAnswerFailsTheLogin() {
        FreshGameSdk.start("{}");
        // 500 is a server error, and 200 under the outage is the empty answer named in the test.
        // Both must give flag 3000, with errorCode equal to that status.
        for (int status : new int[]{500, 200}) {
            GameSdkRoutes.setOutage("/auth/guest_verify_login", status);

            UserLoginRet ret = FreshGameSdk.loginGuest().logins.get(0);

            assertEquals(3000, ret.flag);
            assertEquals(status, ret.errorCode);
            assertTrue(ret.open_id.isEmpty());
        }
        // After both failed logins, the store still holds no open id.
        assertEquals("", GuestUserDao.getLatestUser().open_id);
    }
}
