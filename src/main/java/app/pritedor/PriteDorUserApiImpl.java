/*
 * Singleton that serves the free-login user API. It takes the launch string, parses it into a
 * CgInfo and hands that to the "user_free_login" module, and it passes the module's login,
 * relation and wakeup notices on to its own listener when one is set. getPriteDorRet finds the
 * module lazily and also registers this object as the module's UserListener, so the first
 * setLoginInfo, setupCGLoginInfo or sendGameEvent call made once the module exists connects the
 * two. The cgInfo field, an empty CgInfo until setLoginInfo runs, drives isCloudLaunchInfoValid
 * and userCloudLoginRecord. OnLoginNotify keeps the latest result for loginBeforeCheck.
 */
package app.pritedor;

import app.cg.login.CgInfo;
import app.cg.login.CgInfoParser;
import app.cg.login.CgLog;
import app.cg.login.LoginModes;
import app.module.BaseModule;
import app.module.ModuleManager;
import app.storage.Logger2;
import ysdk.user.login.DurationCallback;
import ysdk.user.login.QqLoginApi;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.module.user.impl.freelogin.IFreeLoginUserApi;
import com.tencent.ysdk.shell.framework.d;

public class PriteDorUserApiImpl implements  UserListener, IFreeLoginUserApi  {

    /**
     * The raw launch string from setLoginInfo, which getLoginInfo returns as is. It is null until
     * the first call.
     */
    private String loginInfo;

    private PriteDorUserApiImpl() {
    }

    private UserListener listener;

    private ePlatform platform;

    private String tag;

    private ePlatform loginPlatform = ePlatform.QQ;

    /**
     * The last result from OnLoginNotify. loginBeforeCheck copies it into the caller's object.
     */
    private UserLoginRet loginRet;

    private DurationCallback cgUserInterface;

    private CgInfo cgInfo = CgInfo.empty();

    /**
     * volatile lets the double-checked getInstance see a fully built instance without taking the
     * lock on every call.
     */
    private static volatile PriteDorUserApiImpl instance;

    /**
     * Looks up the module on each call until a DurationCallback is found, then caches it and
     * listens to it. It returns null while "user_free_login" is missing or has another type.
     */
    private DurationCallback getPriteDorRet() {
        if (cgUserInterface != null) {
            return cgUserInterface;
        }
        ModuleManager module = ModuleManager.getInstance();
        if (module != null) {
            BaseModule priteDorModule = module.getModule("user_free_login");
            if (priteDorModule instanceof DurationCallback) {
                cgUserInterface = (DurationCallback) priteDorModule;
                // The module's login results come back here (OnLoginNotify).
                ((QqLoginApi) priteDorModule).setUserListener(this);
            }
        }
        return cgUserInterface;
    }

    public static PriteDorUserApiImpl getInstance() {
        if (instance == null) {
            synchronized (PriteDorUserApiImpl.class) {
                // Checked again under the lock, so two threads that both pass the first test still
                // create only one instance.
                if (instance == null) {
                    instance = new PriteDorUserApiImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public void OnLoginNotify(UserLoginRet loginRet) {
        // Stored before forwarding, so a loginBeforeCheck made from inside the listener callback
        // already sees this result.
        this.loginRet = loginRet;
        if ( loginRet != null && platform != null) {
            loginRet.platform = platform.val();
        }
        Logger2.info("YSDK_LOGIN", "OnLoginNotify>>>");
        if (listener != null) {
            listener.OnLoginNotify(loginRet);
        }
    }

    @Override
    public void OnRelationNotify(UserRelationRet userRelationRet) {
        if (listener != null) {
            listener.OnRelationNotify(userRelationRet);
        }
    }

    @Override
    public void OnWakeupNotify(WakeupRet wakeupRet) {
        if (listener != null) {
            listener.OnWakeupNotify(wakeupRet);
        }
    }

    @Override
    public String getLoginInfo() {
        return loginInfo;
    }

    public String getTag() {
        return tag;
    }

    public void setPlatform(ePlatform platform) {

    }

    @Override
    public ePlatform getLoginPlatformFormInfo() {
        return loginPlatform;
    }

    @Override
    public boolean isCloudEnv() {
        return false;
    }

    @Override
    public boolean isCloudLaunchInfoValid() {
        return CgInfo.isValidInfo(cgInfo) && LoginModes.isAnyLoginMode(cgInfo.getLoginMode());
    }

    @Override
    public boolean isDebug() {
        return d.k().s();
    }

    @Override
    public int loginBeforeCheck(ePlatform ptf, UserLoginRet ret) {
        setPlatform(ptf);
        if (null != ret) {
            ret.copy(loginRet);
        }

        Logger2.info("YSDK_LOGIN", "loginBeforeCheck return");

        // Returns the platform of the copied result, or 0 when the caller passes no object.
        return (null != ret) ? ret.platform : 0;
    }

    @Override
    public void sendGameEvent(String eventCmd) {
        DurationCallback callback = getPriteDorRet();
        if (callback == null) {
            Logger2.error("YSDK", "sendGameEvent but cgUserInterface is null");
            return;
        }
        // Goes to the module's onDurationError, which hands eventCmd to the cloud-game SDK's
        // sendGameEvent.
        callback.onDurationError(eventCmd);
    }

    @Override
    public void setLoginInfo(String loginInfo) {
        Logger2.info("YSDK_LOGIN",  "setLoginInfo>>>" + loginInfo);
        this.loginInfo = loginInfo;

        CgInfoParser parser = new CgInfoParser();
        this.cgInfo = parser.parse(loginInfo);
        Logger2.info("YSDK_CG_LOGIN", "cgInfo= " + cgInfo.toString());

        DurationCallback callback = getPriteDorRet();
        if (callback != null) {
            // launch stores this CgInfo in the module and posts a login message, so the login
            // itself runs later on the module's handler looper.
            callback.launch(this.cgInfo);
        }
        Logger2.info("YSDK_CG_LOGIN", "fill cgInfo");
    }

    @Override
    public void setupCGLoginInfo() {
        // This does nothing if the "user_free_login" module is absent, like
        // sendGameEvent, which checks for it.
        DurationCallback callback = getPriteDorRet();
        if (callback != null) {
            callback.setCgInfo(cgInfo);
        }
    }

    @Override
    public boolean userCloudLoginRecord() {
        // True only for valid info in mode one or mode seven, the two modes that the module's
        // loginCallback turns into success results.
        boolean result = CgInfo.isValidInfo(cgInfo) && (LoginModes.isModeOne(cgInfo.getLoginMode()) || LoginModes.isModeSeven(cgInfo.getLoginMode()));
        CgLog.logInfo("userCloudLoginRecord= " + result);
        return result;
    }
}
