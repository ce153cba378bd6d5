/*
 * Checks the cloud-settings pull against StandInServer. A pull first requests /conf/update_conf,
 * then /conf/get_conf, and the settings it stores become readable through a_2.a. The server's
 * request log is shared by every test in the process and only grows. Each test therefore counts
 * requests from an index taken before it acts, or filters them by the logged-in user's openid.
 */
package app.cloud;

import static org.junit.Assert.assertEquals;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.g.a_2;
import com.weltaria.xyfdc.GameSdkLogin;
import com.weltaria.xyfdc.Waits;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.GameSdkRoutes;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CloudSettingsApiTest {

    /** The requests for a path (from one user, when openId is given) since the first "from" ones. */
    private static List<StandInServer.Request> requests(int from, String path, String openId) {
        // start() returns the running server together with its full request log.
        List<StandInServer.Request> all = StandInServer.start().requests();
        List<StandInServer.Request> found = new ArrayList<>();
        // Skipping the first from entries leaves only the requests made after the caller took its
        // index.
        for (StandInServer.Request request : all.subList(from, all.size())) {
            if (request.path().equals(path) && (openId == null || openId.equals(request.query("openid")))) {
                found.add(request);
            }
        }
        return found;
    }

    @Test
    public void theStartPullStoresTheSettingsWhereTheSdkReadsThem() throws Exception {
        // Taking the log size before setting up routes keeps pulls from earlier tests out of the
        // count.
        int from = GameSdkLogin.start().requests().size();
        GameSdkRoutes.putSetting("YSDK_ICON_VERSION", "YSDK_3");
        GameSdkRoutes.setRule("plugin_rules", new JSONArray().put(new JSONObject().put("plugin", "icon")));

        CloudSettingsApi.getInstance().pullCloudSettings(0);
        // a_2.a returns the default "YSDK_2" until the pull has stored the served value.
        Waits.until("the settings", () -> "YSDK_3".equals(a_2.a("YSDK_ICON_VERSION", "YSDK_2")));

        StandInServer.Request pull = requests(from, "/conf/update_conf", null).get(0);
        assertEquals("0", pull.query("scene"));
        // The pull carries the scene, the app id from d.k().n() and the version code from
        // d.k().i() as query parameters.
        assertEquals(d.k().n(), pull.query("openappid"));
        assertEquals(String.valueOf(d.k().i()), pull.query("app_version_code"));
        // get_conf follows update_conf, so the test waits for it separately.
        Waits.until("the config pull", () -> !requests(from, "/conf/get_conf", null).isEmpty());
    }

    @Test
    public void eachLoginPullsTheSettingsOnce() {
        GameSdkLogin.start();
        CloudSettingsApi.getInstance().pullCloudSettings(0);
        // The guest login starts a pull of its own that carries the guest's openid.
        UserLoginRet login = GameSdkLogin.asGuest();

        // a pull of the game's own, queued after the login's: once it is answered, so are they
        CloudSettingsApi.getInstance().pullCloudSettings(1);
        // Filtering by openid leaves out the pull made before login, and a count of two means both
        // the login's pull and the explicit one were answered.
        Waits.until("both config pulls", () -> requests(0, "/conf/get_conf", login.open_id).size() == 2);

        List<StandInServer.Request> pulls = requests(0, "/conf/update_conf", login.open_id);
        assertEquals(2, pulls.size());
        // The first pull for this user is the login's, and it is sent with scene 1.
        assertEquals("1", pulls.get(0).query("scene"));
    }
}
