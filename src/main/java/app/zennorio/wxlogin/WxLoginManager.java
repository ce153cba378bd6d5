/*
 * Gives one process-wide entry point to the login module registered as "user_wx". Each call looks
 * the module up through ModuleManager, caches it once found, and forwards to the matching
 * QqLoginApi method. When no such module exists, the query methods log an error and return a
 * fallback instead of failing.
 */
package app.zennorio.wxlogin;

import android.content.Intent;

import app.util.ErrorText;
import app.module.BaseModule;
import app.module.ModuleManager;
import ysdk.user.login.QqLoginApi;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

public class WxLoginManager {
    /**
     * This is volatile so that the double-checked locking in getInstance publishes a fully built
     * instance to other threads.
     */
    private static volatile WxLoginManager instance;
    private QqLoginApi userModule = null;

    private WxLoginManager() {
    }

    public static WxLoginManager getInstance() {
        if (instance == null) {
            synchronized (WxLoginManager.class) {
                if (instance == null) {
                    instance = new WxLoginManager();
                }
            }
        }

        return instance;
    }

    private QqLoginApi getUserModule() {
        // Only a successful lookup is cached, so a module registered later is still found on a
        // later call. A module under that name that is not a QqLoginApi counts as absent.
        if (userModule != null) {
            return userModule;
        }

        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            BaseModule module = moduleManager.getModule("user_wx");
            if (module instanceof QqLoginApi) {
                userModule = (QqLoginApi) module;
            }
        }

        return userModule;
    }

    public void loginWithCloudRecord(WxUserLoginRet loginRet){
        QqLoginApi wxApi = getUserModule();
        Logger.d("YSDK_LOGIN_WX", "loginWithCloudRecord " + wxApi.toString());
        wxApi.notifyLogin(loginRet);
    }

    public void queryUserInfo(UserRelationListener listener) {
        QqLoginApi qqApi = getUserModule();
        if (qqApi != null) {
            qqApi.queryRelation(listener);
        } else {
            Logger.e("YSDK_LOGIN_WX", ErrorText.describe("queryUserInfo"));
        }
    }

    public WakeupRet handleIntent(Intent intent) {
        QqLoginApi qqApi = getUserModule();
        if (qqApi != null) {
            return qqApi.parseWakeupIntent(intent);
        } else {
            Logger.e("YSDK_LOGIN_WX", ErrorText.describe("handleIntent"));
        }

        return null;
    }

    public UserLoginRet getLaunchRecord() {
        QqLoginApi qqApi = getUserModule();
        if (qqApi != null) {
            return qqApi.getLastLoginRet();
        } else {
            Logger.e("YSDK_LOGIN_WX", ErrorText.describe("getLaunchRecord"));
        }

        return null;
    }

    /**
     * This falls back to an empty UserLoginRet only when the module is missing; WxUserModule's own
     * getLoginRet returns null.
     */
    public UserLoginRet getLoginRecord() {
        QqLoginApi qqApi = getUserModule();
        if(qqApi != null) {
            return qqApi.getLoginRet();
        } else {
            Logger.e("YSDK_LOGIN_WX", ErrorText.describe("getLoginRecord"));
        }

        return new UserLoginRet();
    }
}
