/*
 * Builds the login-request analytics event. It takes a snapshot of the current login record for
 * its open_id, adds the login type, offer id and channel to the params, and reports the event
 * through StatReporter with the current time.
 */
package app.user;

import app.stat.ClickType;
import app.stat.StatReporter;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;

import java.util.HashMap;
import java.util.Map;

public class LoginReporter {
    public static void reportLoginRequest(int sequence, String loginType, ePlatform platform) {
        reportLoginRequestWithParams(sequence, loginType, new HashMap(), platform);
    }

    /**
     * The caller's map is written to, and any existing loginType, offerid or channel entries in it
     * are overwritten.
     */
    public static void reportLoginRequestWithParams(int sequence, String loginType, Map eventParams, ePlatform platform) {
        if (eventParams == null) {
            eventParams = new HashMap();
        }

        UserLoginRet loginRet = new UserLoginRet();
        UserApi.getInstance().fillLoginRet(loginRet);

        eventParams.put("loginType", loginType);
        eventParams.put("offerid", d.k().l());
        eventParams.put("channel", d.k().f());
        StatReporter.report("YSDK_User_Login_Request", sequence, "user login request", platform.val(), loginRet.open_id, eventParams, System.currentTimeMillis(), true, ClickType.Default, "");
    }
}
