/*
 * Process-wide entry point for guest login that forwards listener registration, login, logout and
 * login-record queries to the module registered under "user_guest". The module is looked up lazily
 * through ModuleManager and cached once found. When no matching module exists, setUserListener,
 * login and logout only log through Logger2, while getLoginRecord builds and returns a failure
 * result instead of calling the module.
 */
package a.a.a.a.c.s.f.guest;

import app.module.BaseModule;
import app.module.ModuleManager;
import ysdk.user.login.QqLoginApi;
import app.storage.Logger2;
import app.util.ErrorText;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;

public class GuestUserManager {
    /**
     * volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile GuestUserManager instance;

    private GuestUserManager() {

    }

    public static GuestUserManager getInstance() {
        if (instance == null) {
            synchronized (GuestUserManager.class) {
                if (instance == null) {
                    instance = new GuestUserManager();
                }
            }
        }
        return instance;
    }

    /**
     * Cached only after a successful lookup, so a module that is registered later is still found
     * on a later call.
     */
    private QqLoginApi guestModule;

    private QqLoginApi getGuestModule() {
        if (guestModule != null) return guestModule;

        ModuleManager moduleManager = ModuleManager.getInstance();
        if (null == moduleManager) return null;

        // A module under this key that does not implement QqLoginApi is handled the same way as no
        // module at all.
        BaseModule aModule = moduleManager.getModule("user_guest");
        if (aModule instanceof QqLoginApi) {
            guestModule = (QqLoginApi) aModule;
        }

        return guestModule;
    }

    public void setUserListener(UserListener listener) {
        QqLoginApi guestModule = getGuestModule();
        if (guestModule != null) {
            guestModule.setUserListener(listener);
            return;
        }
        Logger2.info("YSDK_LOGIN_GUEST", ErrorText.forMethod("setUserListener"));
    }

    public UserLoginRet getLoginRecord() {
        // Returns flag 1005 when the module cannot be found.
        QqLoginApi aGuestModule = getGuestModule();
        UserLoginRet loginRet;
        if (null != aGuestModule) {
            loginRet = aGuestModule.getLoginRet();
        } else {
            loginRet = new UserLoginRet();
            loginRet.ret = 1;
            loginRet.flag = 1005;
        }
        return loginRet;
    }


    /**
     * 退出登录
     */
    public void logout() {
        QqLoginApi guestModule = getGuestModule();
        if (guestModule != null) {
            guestModule.logout();
            return;
        }
        Logger2.warn("YSDK_LOGIN_GUEST", ErrorText.forMethod("logout"));
    }

    /**
     * 游客登录
     */
    public void login() {
        QqLoginApi guestModule = getGuestModule();
        if (guestModule != null) {
            guestModule.login();
            return;
        }
        Logger2.warn("YSDK_LOGIN_GUEST", ErrorText.forMethod("login"));
    }
}
