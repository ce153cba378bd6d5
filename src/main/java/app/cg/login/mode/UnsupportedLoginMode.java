/*
 * Rejects every login: invalid info fails with 103104, and anything else fails with 8004 and a
 * message naming the requested login mode.
 */
package app.cg.login.mode;

import app.cg.login.CgInfo;
import app.cg.login.LoginCallback;
import app.cg.login.LoginHandler;

public class UnsupportedLoginMode implements LoginHandler {

    @Override
    public void login(CgInfo cgInfo, LoginCallback callback) {
        if (!CgInfo.isValidInfo(cgInfo)) {
            callback.onError(103104, "free login params invalid");
            return;
        }
        callback.onError(8004, "not support this login mode " + cgInfo.getLoginMode());
    }
}
