/*
 * Lazily creates one shared facade that forwards QQ user calls to the module registered as
 * "user_qq", provided that module is a QqLoginApi. Each method fetches the module through
 * getModule. When it is missing, most methods log an error and return null, false or nothing,
 * while getLoginRet returns a failure result instead.
 */
package app.user.qq;

import app.module.BaseModule;
import app.module.ModuleManager;
import ysdk.user.login.QqLoginApi;
import app.storage.Logger2;
import app.util.ErrorText;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

public class QqUserFacade {
    /**
     * volatile so that double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile QqUserFacade instance;
    private QqLoginApi loginApi;

    private QqUserFacade() {
    }

    public static QqUserFacade getInstance() {
        if (instance == null) {
            synchronized (QqUserFacade.class) {
                if (instance == null) {
                    instance = new QqUserFacade();
                }
            }
        }
        return instance;
    }

    /**
     * Caches the module after the first successful lookup. Until then every call asks
     * ModuleManager again, and a registered module of another type is ignored, so null is
     * returned.
     */
    private QqLoginApi getModule() {
        QqLoginApi qqLoginApi = this.loginApi;
        if (qqLoginApi != null) {
            return qqLoginApi;
        }
        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            BaseModule module = moduleManager.getModule("user_qq");
            Logger2.d("YSDK.QQApi", "user_qq");
            if (module instanceof QqLoginApi) {
                this.loginApi = (QqLoginApi) module;
            }
        }
        return this.loginApi;
    }

    public WakeupRet handleIntent(Intent intent) {
        QqLoginApi module = getModule();
        if (module != null) {
            return module.parseWakeupIntent(intent);
        }
        Logger2.e(" YSDK_LOGIN_QQ", ErrorText.methodError("handleIntent"));
        return null;
    }

    public void setUserListener(UserListener listener) {
        QqLoginApi module = getModule();
        if (module != null) {
            module.setUserListener(listener);
        } else {
            Logger2.e(" YSDK_LOGIN_QQ", ErrorText.methodError("setUserListener"));
        }
    }

    public void loginWithCloudRecord(QqUserLoginRet qqUserLoginRet) {
        QqLoginApi module = getModule();
        // Forwards to notifyLogin; QqUserModule accepts only a QqUserLoginRet and answers anything
        // else with an error result.
        Logger2.d("YSDK_CG_LOGIN", "loginWithCloudRecord " + module.toString());
        module.notifyLogin(qqUserLoginRet);
    }

    public void queryUserInfo(UserRelationListener userRelationListener) {
        QqLoginApi module = getModule();
        if (module != null) {
            module.queryRelation(userRelationListener);
        } else {
            Logger2.e(" YSDK_LOGIN_QQ", ErrorText.methodError("queryUserInfo"));
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        QqLoginApi module = getModule();
        if (module != null) {
            return module.onActivityResult(requestCode, resultCode, data);
        }
        Logger2.e(" YSDK_LOGIN_QQ", ErrorText.methodError("onActivityResult"));
        return false;
    }

    public UserLoginRet getLaunchRecord() {
        QqLoginApi module = getModule();
        if (module != null) {
            return module.getLastLoginRet();
        }
        // Logged at debug level, unlike the other missing-module paths, which log errors.
        Logger2.d(" YSDK_LOGIN_QQ", ErrorText.methodError("getLaunchRecord"));
        return null;
    }

    public UserLoginRet getLoginRet() {
        QqLoginApi module = getModule();
        if (module != null) {
            return module.getLoginRet();
        }
        // Without a module the caller still gets a non-null result, marked ret 1 and flag 1005.
        UserLoginRet userLoginRet = new UserLoginRet();
        userLoginRet.ret = 1;
        userLoginRet.flag = 1005;
        return userLoginRet;
    }
}
