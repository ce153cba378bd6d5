/*
 * Free-login module that starts the cloud-game SDK on construction and logs the user in from a
 * CgInfo. launch stores the CgInfo and posts message 1, which LoginAsyncHandler turns into a
 * loginAsync call on its looper. loginAsync runs the handler registered for the CgInfo's login
 * mode and passes it loginCallback. The callback builds a PriteDorRet, and notifyLoginResult
 * stores that as loginRecord and hands a retyped UserLoginRet copy to the listener from
 * setUserListener. SDK client events are parsed into commands and executed, game events go out
 * through onDurationError, and several user-API calls only log that free login does not support
 * them.
 */
package app.pritedor;

import app.cg.init.CommandParser;
import app.cg.login.CgInfo;
import app.cg.login.CgInfoStore;
import app.cg.login.CgInitInfo;
import app.cg.login.CgLog;
import app.cg.login.HandlerRegistry;
import app.cg.login.LoginCallback;
import app.cg.login.LoginModes;
import app.cg.login.LoginResult;
import app.cg.login.BiddingStatistics;
import app.module.BaseModule;
import app.stat.ClickType;
import app.stat.StatReporter;
import app.storage.Logger2;
import app.user.LoginReporter;
import ysdk.user.login.DurationCallback;
import ysdk.user.login.QqLoginApi;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.gamematrixsdk.CgSdk;
import com.tencent.gamematrixsdk.CgSdkEvent;
import com.tencent.gamematrixsdk.msg.CloudInfo;
import com.tencent.gamematrixsdk.msg.DeviceInfo;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.i.e;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class PriteDorUserModule extends BaseModule implements DurationCallback, QqLoginApi {

    /**
     * Set only after CgSdk.init returns without throwing.
     */
    private AtomicBoolean cgSdkInited = new AtomicBoolean();
    private CgInfo cgInfo = new CgInfo();
    private CommandParser cgEventDispatcher = new CommandParser();

    /**
     * Registered with the CgSdk built in initCgSdk. Its callbacks arrive from that SDK.
     */
    protected CgSdkEvent cgSdkEvent = new CgSdkEvent() {
        @Override
        public void onClientEvent(String str) {
            Logger2.info("YSDK_CG_LOGIN", "onClientEvent event is null " + (str == null));
            try {
                // Any exception from parsing or running the command is logged by its message and
                // dropped, so one bad event does not propagate back into the SDK.
                cgEventDispatcher.parse(str).execute();
            } catch (Exception e) {
                Logger2.error("YSDK_CG_LOGIN", e.getMessage());
            }
        }

        @Override
        public void onCloudInfo(CloudInfo cloudInfo) {
            Logger2.info("YSDK_CG_LOGIN", "onCloudInfo cloudInfo is null " + (cloudInfo == null));
            if (cloudInfo == null) {
                return;
            }
            // The cloud info is only logged; nothing from it is kept.
            String deviceId = cloudInfo.device_id;
            String identity = cloudInfo.identity;
            Logger2.info("YSDK_CG_LOGIN", "onDeviceInfo: " + ("deviceId= " + deviceId + "identity= " + identity));
        }

        @Override
        public void onDeviceInfo(DeviceInfo deviceInfo) {
            Logger2.info("YSDK_CG_LOGIN", "onDeviceInfo deviceInfo is null " + (deviceInfo == null));
            if (deviceInfo == null) {
                return;
            }
            // The device fields are likewise only logged.
            String qimei = deviceInfo.qimei;
            String imei  = deviceInfo.imei;
            String type = deviceInfo.type;
            String uevent = deviceInfo.uevent;
            String extra = deviceInfo.extra;

            Logger2.info("YSDK_CG_LOGIN", "onDeviceInfo: " + ("qimei= " + qimei + "imei= " + imei
                    + "type= " + type + "uevent= " + uevent + "extra= " + extra));
        }
    };

    /**
     * Turns the handler's login outcome into a PriteDorRet, notifies the listener, and reports
     * mode-one and unsupported-mode results.
     */
    private final LoginCallback loginCallback = new LoginCallback() {
        @Override
        public void onError(int flag, String msg) {
            PriteDorRet priteDorRet = new PriteDorRet();
            priteDorRet.ret = -1;
            priteDorRet.flag = flag;
            priteDorRet.msg = msg;
            notifyLoginResult(priteDorRet);
            Map<String, String> ext = new HashMap<>();
            // The failure is reported with isCloudEnv 1, under the PriteDor platform value, with a
            // timestamp in whole seconds (milliseconds divided by 1000 and truncated).
            ext.put("isCloudEnv", "1");
            StatReporter.reportLogin(priteDorRet.ret, "login fail", ePlatform.PriteDor.val(), priteDorRet.open_id, ext, System.currentTimeMillis() / 1000, true, ClickType.Default, "");
        }

        @Override
        public void onSuccess(LoginResult loginResult) {
            CgLog.logDebug("onLoginSucc loginMode= " + loginResult.getLoginMode()
                    + " , cgInfo= " + loginResult.getCgInfo().toString());

            CgInfo cgInfo = loginResult.getCgInfo();
            if (!CgInfo.isValidInfo(cgInfo)) {
                // An invalid CgInfo becomes a failure with flag 103102, so the listener gets ret
                // -1 and a login-fail report is sent.
                onError(103102, "cgInfo is invalid");
                return;
            }

            PriteDorRet priteDorRet = null;
            if (LoginModes.isModeOne(cgInfo.getLoginMode())) {
                // Mode one: the result carries the cloud user id, the tokens and the platform.
                // After notifying, the code falls through to the report with the login result's
                // expire time.
                priteDorRet = PriteDorRet.fromCgLogin(loginResult);
                Logger2.info("YSDK_CG_LOGIN", "priteDorRet= " + priteDorRet.toString());
                notifyLoginResult(priteDorRet);
            } else if (LoginModes.isModeSeven(cgInfo.getLoginMode())) {
                // Mode seven: a bare success with no open id or tokens and the default platform 8.
                // It returns before the report, so no event is sent.
                priteDorRet = new PriteDorRet();
                priteDorRet.ret = 0;
                priteDorRet.flag = 0;
                priteDorRet.msg = "platform free login succ!";
                notifyLoginResult(priteDorRet);
                return;
            } else  {
                Logger2.error("YSDK_CG_LOGIN", "not support this login mode " + cgInfo.getLoginMode());
                // onError already notifies the listener with ret -1 and flag 8004. The local
                // PriteDorRet only feeds the report below, and its msg stays unset.
                onError(8004, "not support this login mode " + cgInfo.getLoginMode());
                priteDorRet = new PriteDorRet();
                priteDorRet.ret = -1;
                priteDorRet.flag = 8004;
            }
            // Reached only by mode one and by unsupported modes. flashTime is the expire time as
            // given.
            reportPriteDorEvent(priteDorRet, loginResult.getExpireTime());
        }
    };

    private Handler loginHandler;

    /**
     * The handlers must exist before initCGSdk, and the CgSdk is started on construction. Only the
     * handler on looper 0 is kept, so login always runs loginAsync on that looper.
     */
    public PriteDorUserModule() {
        super.init();
        CgLog.logInfo("PriteDorUserModule init start");
        Looper uiLooper = d.k().a(0);
        loginHandler = new LoginAsyncHandler(uiLooper);
        Looper loginLooper = d.k().a(1);
        new LoginAsyncBgHandler(loginLooper);
        initCGSdk();
        CgLog.logInfo("PriteDorUserModule init finish");
    }

    private void loginAsync() {
        CgLog.logInfo("free login OK-loginAsync");
        Map<String, String> reportData = new HashMap<>();

        // A null CgInfo, which setCgInfo can supply, gives ret 1 and flag 103102 without calling
        // any handler or sending a report.
        if (cgInfo == null) {
            Logger2.error("YSDK_LOGIN", "cgInfo is null");
            PriteDorRet priteDorRet = new PriteDorRet();
            priteDorRet.ret = 1;
            priteDorRet.flag = 103102;
            priteDorRet.msg = "cgInfo is null";
            notifyLoginResult(priteDorRet);
        } else {
            reportData.put("cloudLoginMode", String.valueOf(cgInfo.getLoginMode()));
            ePlatform loginPlatform = cgInfo.getPlatform();

            // The handler answers through loginCallback. If it answers synchronously, the listener
            // is notified before the mode-one request report below.
            HandlerRegistry.getHandler(cgInfo.getLoginMode()).login(cgInfo, loginCallback);

            // The request report is sent for mode one, after the handler call has returned.
            if (LoginModes.isModeOne(cgInfo.getLoginMode())) {
                LoginReporter.reportLoginRequest(0, "1", loginPlatform);
            }
        }
    }

    private void notifyLoginResult(PriteDorRet priteDorRet) {
        if (priteDorRet == null) {
            // A null argument is replaced by a failure with ret 1 and flag 3104.
            priteDorRet = new PriteDorRet();
            priteDorRet.ret = 1;
            priteDorRet.flag = 3104;
            priteDorRet.msg = "notify game login ret is null";
        }

        priteDorRet.setLoginType(0);

        // loginRecord keeps the PriteDorRet object itself, not the UserLoginRet copy, so later
        // edits to the copy are not seen by getLoginRet.
        loginRecord = priteDorRet;
        UserLoginRet userLoginRet = new UserLoginRet();
        // The listener gets a plain UserLoginRet copy, not the PriteDorRet with its accessToken
        // field.
        userLoginRet.copy(loginRecord);

        // platform is assigned again after the copy, so the WX check below reads the result's own
        // value.
        userLoginRet.platform = priteDorRet.platform;
        // the token of type 6 gets type 3 on WeChat, otherwise 1
        int tokenType = 1;
        if (userLoginRet.platform == ePlatform.WX.val()) {
            tokenType = 3;
        }
        // fromCgLogin adds a type-6 token only for QQ; other results carry none.
        UserToken cloudToken = userLoginRet.getTokenByType(6);
        if (cloudToken != null) {
            // For a QQ result from fromCgLogin, the type-6 token holding the access token is
            // retyped to 1.
            cloudToken.type = tokenType;
        }

        // Without a listener, the result is only kept in loginRecord.
        if (userListener != null) {
            userListener.OnLoginNotify(userLoginRet);
        }
    }

    private UserLoginRet loginRecord;
    private UserListener userListener;

    @Override
    public void setUserListener(UserListener listener) {
        userListener = listener;
    }

    @Override
    public WakeupRet parseWakeupIntent(Intent intent) {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support handleIntent!");
        // Always returns null; the intent is not read.
        return null;
    }

    @Override
    public void notifyLogin(UserLoginRet loginRecord) {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support loginWithCloudRecord!");
    }

    @Override
    public void queryRelation(UserRelationListener listener) {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support queryUserInfo!");
        if (listener != null) {
            // Answers at once with a null relation result.
            listener.OnRelationNotify(null);
        }
    }

    @Override
    public void setCgInfo(CgInfo cgInfo) {
        // Only stores the info, unlike launch, which also starts a login.
        this.cgInfo = cgInfo;
    }

    @Override
    public void onDurationError(String attachMsgStr) {
        CgLog.logInfo("sendGameEvent");
        // cgSdk is null until initCgSdk constructs it. If the constructor threw, it stays null and
        // each event is dropped with a log line.
        if (cgSdk == null) {
            CgLog.logInfo("sendGameEvent but cgSdk is null");
            return;
        }

        try {
            // A failure in the SDK call is logged at debug level and not rethrown.
            cgSdk.sendGameEvent(attachMsgStr);
            CgLog.logInfo("sendGameEvent finish");
        } catch (Exception e) {
            CgLog.logDebug("sendGameEvent " + e.getMessage());
        }
    }

    /**
     * data may be null and is then logged as null. The method always returns false, so it never
     * takes an activity result.
     */
    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.info("YSDK_LOGIN", "requestCode=" + requestCode + ", resultCode=" + resultCode
                + ", data=" + data);
        return false;
    }

    /**
     * Before any login notice, or after logout() clears the record, a fresh UserLoginRet with
     * platform 8 is stored and returned, matching PriteDorRet's default.
     */
    @Override
    public UserLoginRet getLoginRet() {
        Logger2.info("YSDK", "Free login getLoginRecord");
        if (loginRecord == null) {
            loginRecord = new UserLoginRet();
            loginRecord.platform = 8;
        }
        return loginRecord;
    }

    @Override
    public UserLoginRet getLastLoginRet() {
        Logger2.warn("YSDK_DOCTOR", "Free login don't support getLaunchRecord!");
        // Always null; there is no launch record.
        return null;
    }

    /**
     * Clears loginRecord, so the next getLoginRet builds
     * a new empty record.
     */
    @Override
    public void logout() {
        Logger2.info("YSDK", "Free logout!");
        loginRecord = null;
    }

    public void initCGSdk() {
        CgLog.logInfo("initCGSdk");
        // Returns early once an earlier init has succeeded. After a failed init the flag is still
        // false, so init is tried again.
        if (cgSdkInited.get()) {
            CgLog.logDebug("cgsdk had init");
            return;
        }

        initCgSdk();
    }

    @Override
    public void login() {
        Logger2.info("YSDK_LOGIN", "Free login OK-login");
        Message msg = new Message();
        msg.what = 1;
        // The message is handled later on the looper behind loginHandler, so login returns before
        // loginAsync runs.
        loginHandler.sendMessage(msg);
    }

    @Override
    public void launch(CgInfo cgInfo) {
        // Stored before posting, so loginAsync reads this CgInfo unless setCgInfo replaces it
        // before the message is handled.
        this.cgInfo = cgInfo;
        CgLog.logDebug("launch cgInfo= " + cgInfo.toString());
        login();
    }

    private class LoginAsyncHandler extends Handler {
        public LoginAsyncHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Other message codes are ignored.
            if (msg.what == 1) {
                Logger2.info("YSDK_LOGIN", "loginAsync");
                loginAsync();
            }
        }

    }

    private class LoginAsyncBgHandler extends Handler {
        public LoginAsyncBgHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Runs the same loginAsync for code 2 on the looper it was created with.
            if (msg.what == 2) {
                Logger2.info("YSDK_LOGIN", "loginAsync in bg");
                loginAsync();
            }
        }

    }

    public static void reportPriteDorEvent(PriteDorRet ret, long flashTime) {
        Logger2.info("reportPriteDorEvent");
        Map<String, String> ext = new HashMap<>();
        // An exception stops filling ext partway, yet the event is still reported with whatever
        // entries were already added. For example, if getUserType throws, ext is empty.
        try {
            ext.put("isFirst", String.valueOf(ret.getUserType()));
            ext.put("channel", d.k().f());
            ext.put("regChannel", ret.getRegChannel());
            ext.put("offerid", d.k().l());
        } catch (Exception e) {
            Logger2.error("sandbox", e);
        }
        // Sent with event type 7, the result's flag, msg and open_id, and flashTime as given.
        StatReporter.reportEvent("YSDK_User_Login_LocalLogin_PRITEDOR", ret.flag, ret.msg, 7, ret.open_id, ext,
                flashTime, true);
    }

    private void loadCgSdkLibs() {
        try {
            CgLog.logInfo("tryLoadCgSdkLib");
            // Each loadSystemLibrary call catches its own errors, so one missing library does not
            // stop the next.
            loadSystemLibrary("protobuf");
            loadSystemLibrary("cgsdk");
            loadSystemLibrary("cgsdk-loader");
            loadSystemLibrary("cgsdk-jni");

            // These four calls share the outer try, so an error from one skips the ones after it.
            e.b("protobuf");
            e.b("cgsdk");
            e.b("cgsdk-loader");
            e.b("cgsdk-jni");
            CgLog.logInfo("tryLoadCgSdkLib finish");
        } catch (UnsatisfiedLinkError t) {
            CgLog.logDebug("tryLoadCgSdkLib " + t.getMessage());
        } catch (Exception e) {
            CgLog.logDebug("tryLoadCgSdkLib " + e.getMessage());
        }
    }

    private void loadSystemLibrary(String libname) {
        try {
            // For example, "protobuf" becomes "libprotobuf.so".
            d.k().b("lib" + libname + ".so");
        } catch (UnsatisfiedLinkError t) {
            CgLog.logDebug("trySystemLoadLibrary " + t.getMessage());
        } catch (Exception e) {
            CgLog.logDebug("trySystemLoadLibrary " + e.getMessage());
        }
    }

    private void initCgSdk() {
        loadCgSdkLibs();
        BiddingStatistics.checkOkhttp();

        try {
            cgSdk = new CgSdk(cgSdkEvent);
            cgSdk.init();
            // Set right after init and before the environment checks, so the early returns below
            // still count as a finished init.
            cgSdkInited.set(true);
            // okhttp is prepared only when isZennoRioEnv is true, a stored CgInitInfo exists, and
            // that info asks for dynamic okhttp loading.
            if (!cgSdk.isZennoRioEnv()) {
                return;
            }

            CgInitInfo cgInitInfo = CgInfoStore.load();
            if (cgInitInfo == null) {
                return;
            }

            if (!cgInitInfo.isDynamicLoadOkhttp()) {
                return;
            }
            BiddingStatistics.prepareOkhttp();
        } catch (UnsatisfiedLinkError t) {
            CgLog.logDebug("registerCgEvent " + t.getMessage());
        } catch (Exception e) {
            CgLog.logDebug("registerCgEvent " + e.getMessage());
        }
    }

    private CgSdk cgSdk;
}
