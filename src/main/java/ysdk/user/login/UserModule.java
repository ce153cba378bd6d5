/*
 * Connects the guest, QQ and WeChat login paths to the game's listener. onLoad hands a bridge
 * listener to the guest and QQ managers. Their callbacks, and the wakeup results from
 * handleIntent, have their flags mapped and are posted to a handler as what codes 1 for login, 2
 * for wakeup and 3 for relation. The handler calls the game's UserListener, or NativeUserBridge
 * when none is set. The calls share loginPlatform (the last local login), launchPlatform and
 * wakeupPlatform (set from wakeup intents), and loginType, which handleIntent sets and onResume
 * consumes. onLoad must run before any post, because the handler is created there.
 */
package ysdk.user.login;

import app.util.StringUtils;
import app.module.BaseModule;
import app.storage.Logger2;
import app.user.NativeUserBridge;
import app.user.UserApi;
import app.user.UserDelegate;
import app.user.UserLoginListener;
import a.a.a.a.c.s.f.guest.GuestUserManager;
import app.user.qq.QqUserFacade;
import app.user.qq.QqUserLoginRet;
import app.zennorio.wxlogin.WxLoginManager;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.c;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.m.b;
import com.tencent.ysdk.shell.framework.n.a_2;

import java.util.Iterator;

/**
 * 登录模块
 */
public class UserModule extends BaseModule implements UserDelegate {

    /**
     * 用户监听
     */
    private UserListener userListener = null;
    /**
     * 上一次本地登录平台
     */
    private ePlatform loginPlatform = ePlatform.None;
    /**
     * 启动平台
     */
    private ePlatform launchPlatform = ePlatform.None;
    /**
     * 外拉启动类型 qq or wx
     */
    private ePlatform wakeupPlatform = ePlatform.None;
    /**
     * 唤醒登录类型
     */
    private int loginType = 103001;

    /**
     * Becomes true once tryAutoLogin has called YSDKApi.autoLogin, so later setUserListener calls
     * do not start auto login again.
     */
    private boolean autoLoginDone = false;
    /**
     * Created in onLoad; every post method sends through it, so it must exist before any login,
     * wakeup or relation result arrives.
     */
    private Handler handler = null;

    public UserModule() {
        super();
        moduleName = "user";
    }

    /**
     * 映射登录回调错误码
     *
     * @param flag 登录错误码
     * @return 映射后的错误码
     */
    private int mapLoginFlag(int flag) {
        int loginFlag;
        // Keeps 0, 3100, 3101 and 3103 unchanged and folds every other code into 3000; for example
        // 3102 becomes 3000.
        switch (flag) {
            case 0:
                loginFlag = 0;
                break;

            case 3100:
                //用户未登录
                loginFlag = 3100;
                break;

            case 3101:
                loginFlag = 3101;
                break;

            case 3103:
                loginFlag = 3103;
                break;

            default:
                loginFlag = 3000;
                break;
        }
        return loginFlag;
    }

    /**
     * 映射唤醒回调错误码
     *
     * @return 映射后的错误码
     */
    private int mapWakeupFlag(int flag) {
        Logger2.info("mapWakeupRetFlag:" + flag);
        int wkFlag;
        // Takes the login types that resolveLoginType produces: 103002 and 103004 become 3302,
        // 103003 becomes 3303, and any other value, 103001 included, becomes 3301.
        switch (flag) {
            case 103002:
            case 103004:
                wkFlag = 3302;
                break;

            case 103003:
                wkFlag = 3303;
                break;

            default:
                wkFlag = 3301;
                break;
        }
        Logger2.info("mapWakeupRetFlag:" + wkFlag);
        return wkFlag;
    }

    /**
     * 映射关系链回调错误码
     *
     * @return 映射后的错误码
     */
    private int mapRelationFlag(int flag) {
        Logger2.info("mapRelationRetFlag:" + flag);
        int ysdkFlag;
        // Only 0 and 3201 pass through unchanged; any other flag, for example 3202, becomes -1.
        switch (flag) {
            case 0:
            case 3201:
                ysdkFlag = flag;
                break;

            default:
                ysdkFlag = -1;
                break;
        }
        Logger2.info("mapRelationRetFlag:" + ysdkFlag);
        return ysdkFlag;
    }

    private int computeLoginFlag() {
        // With neither a local login nor a launch platform there is nothing to compare, so the
        // result is 103001 and no record is read.
        if (loginPlatform == ePlatform.None && launchPlatform == ePlatform.None) {
            return 103001;
        } else {
            boolean isLocalVaild = false;
            boolean isLaunchVaild = false;
            boolean isSameUser = false;

            UserLoginRet localRet = null;
            UserLoginRet launchRet = null;
            // The local record is read only for QQ or WX local logins, so a Guest local login
            // leaves it null; the launch record is picked by the launch platform.
            if (loginPlatform == ePlatform.QQ) {
                localRet = QqUserFacade.getInstance().getLoginRet();
            } else if (loginPlatform == ePlatform.WX) {
                localRet = WxLoginManager.getInstance().getLoginRecord();
            }
            if (launchPlatform == ePlatform.QQ) {
                launchRet = QqUserFacade.getInstance().getLaunchRecord();
            } else if (launchPlatform == ePlatform.WX) {
                launchRet = WxLoginManager.getInstance().getLaunchRecord();
            }

            // A record counts as valid only when it exists and has a non-empty open_id.
            if (localRet != null && !StringUtils.isEmpty(localRet.open_id)) {
                isLocalVaild = true;
            }

            if (launchRet != null && !StringUtils.isEmpty(launchRet.open_id)) {
                isLaunchVaild = true;
            }

            // The same-user case needs both records valid and sharing one open_id.
            if (isLocalVaild && isLaunchVaild && localRet.open_id.equals(launchRet.open_id)) {
                isSameUser = true;
            }

            Logger2.info("YSDK.UserModule", "localVaild:" + isLocalVaild + ";launchVaild:" + isLaunchVaild
                    + ";sameUser:" + isSameUser);
            return resolveLoginType(isLocalVaild, isLaunchVaild, isSameUser);
        }
    }

    /**
     * 根据本地记录与启动记录的有效性及是否同一用户得出登录类型
     */
    private int resolveLoginType(boolean isLocalVaild, boolean isLaunchVaild, boolean isSameUser) {
        // Local and launch valid with different users gives 103003, and with the same user 103002.
        // Local only gives 103004, launch only gives 103002, and neither gives 103001. Example:
        // local open_id A with launch open_id B returns 103003, which the game later sees as 3303.
        if (isLocalVaild) {
            if (isLaunchVaild) {

                if (!isSameUser) {
                    return 103003;
                }

                return 103002;
            }

            return 103004;
        }

        if (isLaunchVaild) {
            return 103002;
        }

        return 103001;
    }

    @Override
    public ePlatform getLoginPlatform() {
        return loginPlatform;
    }

    /**
     * 初始化YSDK登录相关参数
     */
    @Override
    public void onLoad() {
        super.onLoad();
        Logger2.info("YSDK.UserModule", "UserModule init start");
        // Messages posted by this module are handled on the looper returned here, not on the
        // thread that posted them.
        Looper looper = d.k().a(0);
        handler = new UserMessageHandler(looper);
        // The guest and QQ modules are bridged; their login callbacks go through flag mapping
        // before they reach the game.
        UserListenerBridge bridge = new UserListenerBridge();
        GuestUserManager.getInstance().setUserListener(bridge);
        QqUserFacade.getInstance().setUserListener(bridge);
        // A stored guest that has not logged out (logout clears its keys) is the last login, so
        // auto login logs in with that record.
        if (!StringUtils.isEmpty(GuestUserManager.getInstance().getLoginRecord().pf_key)) {
            loginPlatform = ePlatform.Guest;
        }
        // The reporter is built at module load, so its startTime, and with it the reported
        // duration, counts from here.
        b.a().a(new GameDurationReporter());
        Logger2.info("YSDK.UserModule", "mLoginPlatform= " + loginPlatform.pfStr());
        Logger2.info("YSDK.UserModule", "UserModule init end：" + loginPlatform.platformStr());
    }

    /**
     * 将Activity的回调事件透传给QQ登录
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (d.k().t()) {
            Logger2.logIntent("YSDK_DOCTOR", data);
        }
        // Only the QQ facade receives activity results, and whether it handled them is only
        // logged.
        boolean isHandled = QqUserFacade.getInstance().onActivityResult(requestCode, resultCode, data);
        Logger2.info("YSDK_DOCTOR", "QQLogin onActivityResult:" + isHandled);
    }

    @Override
    public void onPause(Activity activity) {
    }

    @Override
    public void onResume(Activity activity) {
        Logger2.info("YSDK_DOCTOR", "onResume:" + loginType);
        Logger2.info("YSDK_LOGIN_CORE", "onResume login type " + loginType);

        // 103002 means the launch record wins (launch only, or the same user as locally), so
        // resume logs in with it through resetLogin.
        if (loginType == 103002) {
            resetLogin();
        }

        // Resetting to 103004 keeps a later resume without a fresh wakeup intent from repeating
        // the launch login.
        loginType = 103004;
    }

    /**
     * 将intent透传给QQ、微信登录处理
     */
    @Override
    public void handleIntent(Intent intent) {
        Logger2.info("YSDK_DOCTOR", "handleIntent");
        // An intent without extras is a normal start rather than a platform launch. loginType
        // becomes 103004, and the wakeup state is kept, except that null is normalised to None.
        if (intent == null || intent.getExtras() == null) {
            Logger2.info("YSDK.UserModule", "not start from special platform, local login");
            Logger2.info("YSDK_LOGIN_CORE", "local login");
            if (wakeupPlatform == null) {
                wakeupPlatform = ePlatform.None;
            }
            loginType = 103004;
            return;
        }

        Logger2.logIntent("YSDK_DOCTOR", intent);

        // QQ is tried first, and WeChat sees the intent only when QQ returns null.
        WakeupRet wakeupRet = QqUserFacade.getInstance().handleIntent(intent);
        if (wakeupRet == null) {
            Logger2.info("YSDK.UserModule", "qq login handle intent is null");
            wakeupRet = WxLoginManager.getInstance().handleIntent(intent);
        }

        // Neither platform recognised the intent, so the start is treated like a local one.
        if (wakeupRet == null) {
            Logger2.error("YSDK.UserModule", "wx handleIntent ret is null");
            if (wakeupPlatform == null) {
                wakeupPlatform = ePlatform.None;
            }
            Logger2.info("YSDK_LOGIN_CORE", "qq wx not handle intent");
            loginType = 103004;
            return;
        }

        Logger2.info("YSDK.UserModule", wakeupRet.toString());
        launchPlatform = ePlatform.getEnum(wakeupRet.platform);
        // wakeupPlatform is set only when no launch platform was recorded yet.
        if (wakeupPlatform == null || wakeupPlatform == ePlatform.None) {
            wakeupPlatform = launchPlatform;
        }
        int status = wakeupRet.flag;
        // The platform flags 103004 and 103002 are kept. Any other flag is replaced by the result
        // of comparing the local and launch records, and that result is written back so the game
        // receives it.
        if (103004 == status || 103002 == status) {
            status = wakeupRet.flag;
        } else {
            status = computeLoginFlag();
            wakeupRet.flag = status;
        }

        // postWakeupRet rewrites wakeupRet.flag to a 33xx code, so loginType is taken from the
        // saved status. Example: status 103003 gives loginType 103003 while the game gets 3303.
        postWakeupRet(wakeupRet);
        loginType = status;

        Logger2.info("YSDK_LOGIN_CORE", "login from special platform " + launchPlatform.name() + " , loginType " + loginType);
        Logger2.info("YSDK.UserModule", "mWakeUpLoginType:" + loginType);
    }

    /**
     * 登录，仅支持游客平台
     */
    @Override
    public void login(ePlatform platform) {
        // Only Guest is handled; other platforms are logged and ignored, leaving loginPlatform
        // unchanged. For Guest, loginPlatform is set as soon as the login starts, before its
        // result arrives.
        if (platform == ePlatform.Guest) {
            GuestUserManager.getInstance().login();
            loginPlatform = ePlatform.Guest;
        } else {
            Logger2.info("YSDK.UserModule", "bad platform id");
        }
    }

    /**
     * 获取个人信息
     */
    @Override
    public void queryUserInfo(ePlatform platform, UserRelationListener listener) {
        Logger2.info("YSDK.UserModule", "queryUserInfo");
        // Guest and any other platform get no query and no callback.
        if (platform == ePlatform.QQ) {
            QqUserFacade.getInstance().queryUserInfo(listener);
        } else if (platform == ePlatform.WX) {
            WxLoginManager.getInstance().queryUserInfo(listener);
        }
    }

    /**
     * 接收应用注册的登录回调
     */
    @Override
    public void setUserListener(UserListener listener) {
        Logger2.info("YSDK_DOCTOR", "OK-setUserListener");
        // The listener must be stored before tryAutoLogin, which returns early while userListener
        // is null.
        userListener = listener;
        tryAutoLogin();
        Logger2.info("YSDK.UserModule", "mUserListener = " + userListener.toString());
    }

    private void postLoginRet(UserLoginRet ret) {
        // A null result is replaced by a failure record (ret 1, flag -1), so the game and the
        // inner listeners still get a callback.
        if (ret == null) {
            ret = new UserLoginRet();
            ret.ret = 1;
            ret.flag = -1;
            ret.msg = "notify game login ret is null";
        } else {
            // Any non-null result, failed or not, sets loginPlatform from its platform field.
            loginPlatform = ePlatform.getEnum(ret.platform);
        }

        Logger2.info("YSDK_LOGIN", "UserModule#OnLoginNotify>>>ret:" + ret.ret);
        Message msg = new Message();
        msg.what = 1;
        msg.obj = ret;
        // The game listener runs later on the handler's looper, while the inner listeners below
        // are notified on the calling thread without waiting for that message.
        handler.sendMessage(msg);

        notifyLoginListeners(ret);
    }

    private void postWakeupRet(WakeupRet ret) {
        // A non-null result has its 1030xx login type turned into the 33xx code the game receives;
        // a null result is posted without mapping.
        if (ret != null) {
            ret.flag = mapWakeupFlag(ret.flag);
        }

        Message msg = new Message();
        msg.what = 2;
        msg.obj = ret;
        handler.sendMessage(msg);
    }

    private void postRelationRet(UserRelationRet ret) {
        Message msg = new Message();
        msg.what = 3;
        msg.obj = ret;
        handler.sendMessage(msg);

        // For a successful query with info_type 1, the first person's openId, nickName and
        // pictureMiddle are passed to c.a().a. Any exception, such as firstElement on an empty
        // persons list, is caught and printed.
        if (ret.ret == 0 && 1 == ret.info_type) {
            try {
                PersonInfo sysinfo = (PersonInfo) ret.persons.firstElement();

                c.a().a(sysinfo.openId, sysinfo.nickName,
                        sysinfo.pictureMiddle);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void notifyLoginListeners(UserLoginRet ret) {
        // Notifies UserApi's inner listeners in iteration order; a null or empty collection means
        // nothing is sent.
        if (UserApi.getInnerListeners() != null && UserApi.getInnerListeners().size() > 0) {
            Iterator<UserLoginListener> iterator = UserApi.getInnerListeners().iterator();
            while (iterator.hasNext()) {
                UserLoginListener it = iterator.next();
                if (d.k().s()) {
                    Logger2.info("YSDK.UserModule", it.getClass().toString());
                }
                it.OnLoginNotify(ret);
            }
        }
    }

    /**
     * YSDK登录回调，处理登录事宜
     */
    @Override
    public void notifyLoginAsync(UserLoginRet ret) {
        Logger2.info("YSDK.UserModule", "notifyLoginAsync start " + ret.toString());
        Logger2.info("YSDK_DOCTOR", "OK-notifyGameLoginAsync");
        a_2.d();
        // The game's Java listener takes priority. Without one, the result goes to
        // NativeUserBridge, and an UnsatisfiedLinkError there (its native method not linked) is
        // logged as the listener not being set.
        if (userListener != null) {
            userListener.OnLoginNotify(ret);
            Logger2.info("YSDK.UserModule", "mUserListener.OnLoginNotify");
        } else {
            try {
                NativeUserBridge.a(ret);
                Logger2.info("YSDK.UserModule", "UserNativeListener.OnLoginNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger2.error("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }

        Logger2.info("YSDK.UserModule", "notifyLoginAsync finished");
    }

    @Override
    public boolean switchUser(boolean isLogoutRemote) {
        // true logs in with the QQ launch record; false repeats the local login, which only acts
        // for a guest. Either way loginType becomes 103004 so the next onResume does not log in
        // again, and true is always returned.
        if (isLogoutRemote) {
            resetLogin();
        } else {
            loginWithLocalRecord(false);
        }
        loginType = 103004;
        return true;
    }

    @Override
    public void logout() {
        Logger2.info("YSDK.UserModule", "logout");
        // Only the guest session is logged out; the QQ and WeChat managers are not called here.
        GuestUserManager.getInstance().logout();

        // The logout notice (ret 1, flag 3100, login type 3) goes only to the inner listeners, not
        // to the game's UserListener, and loginPlatform keeps its value.
        UserLoginRet userLoginRet = new UserLoginRet();
        userLoginRet.setLoginType(3);
        userLoginRet.ret = 1;
        userLoginRet.flag = 3100;
        userLoginRet.msg = "user logout";
        notifyLoginListeners(userLoginRet);
    }

    /**
     * 获取登录信息
     */
    @Override
    public UserLoginRet getLoginRecord() {
        UserLoginRet userLoginRet;
        int loginFlag;
        // Only a guest login has a record here. For QQ, WX or None, a fresh record with ret 1 and
        // flag 3100 (user not logged in) is returned.
        if (loginPlatform == ePlatform.Guest) {
            userLoginRet = GuestUserManager.getInstance().getLoginRecord();
            // The stored flag is mapped the same way callbacks are; for example, a stored flag of
            // 2000 reads as 3000.
            loginFlag = mapLoginFlag(userLoginRet.flag);
        } else {
            // 未登录的状态
            Logger2.info("YSDK.UserModule", "login platform is null");
            userLoginRet = new UserLoginRet();
            userLoginRet.ret = 1;
            loginFlag = 3100;
        }

        userLoginRet.flag = loginFlag;
        return userLoginRet;
    }

    /**
     * 自动登录
     */
    @Override
    public void autoLogin() {
        boolean loginSwitchFromServer = com.tencent.ysdk.shell.framework.g.a_2.a("YSDK_AUTO_LOGIN_SWITCH", true);
        // Only a true switch value leads to loginWithLocalRecord, and that acts only when the last
        // platform is Guest.
        if (loginSwitchFromServer) {
            loginWithLocalRecord(true);
        } else {
            Logger2.info("YSDK.UserModule", "ysdk auto login has been closed!");
        }
    }

    /**
     * 获取注册渠道号
     */
    @Override
    public String getRegisterChannelId() {
        // Reads through getLoginRecord, so outside a guest login the channel comes from a freshly
        // built empty record.
        return getLoginRecord().getRegChannel();
    }

    /**
     * 获取外拉自己的平台，只单纯获取上一次外拉启动平台
     */
    @Override
    public ePlatform getStartPlatform() {
        // Normalises null to None, so callers never receive null.
        if (wakeupPlatform == null) {
            wakeupPlatform = ePlatform.None;
        }
        return wakeupPlatform;
    }

    @Override
    public void localLogin() {
        loginWithLocalRecord(false);
    }

    /**
     * Logs in with the launch record, the user that the platform launched the game for.
     */
    private void resetLogin() {
        // Acts only when the game was launched from QQ and the QQ launch record is a
        // QqUserLoginRet; a WeChat launch leads to no login here.
        UserLoginRet launchRet = QqUserFacade.getInstance().getLaunchRecord();
        if (launchPlatform == ePlatform.QQ && launchRet instanceof QqUserLoginRet) {
            QqUserFacade.getInstance().loginWithCloudRecord((QqUserLoginRet) launchRet);
        }
    }

    @SuppressWarnings("UnusedParameters")
    private void loginWithLocalRecord(boolean isAutoLogin) {
        Logger2.error("YSDK_DOCTOR", "loginWithLocalRecord is auto：" + isAutoLogin);

        // isAutoLogin is only logged. A login happens only when the last platform is Guest; for
        // every other platform this does nothing.
        if (loginPlatform == ePlatform.Guest) {
            //GUEST
            Logger2.info("YSDK_LOGIN_GUEST", "last login platform guest");
            Logger2.info("YSDK_DOCTOR", "loginWithLocalRecord，current login platform is guest");
            GuestUserManager.getInstance().login();
        }
    }

    /**
     * 尝试触发ysdk自动登录
     */
    private void tryAutoLogin() {
        // Auto login runs at most once and needs d.k().u(), d.k().r() and a set listener.
        // autoLoginDone is set only after YSDKApi.autoLogin, so a failed check lets a later
        // setUserListener try again.
        if (autoLoginDone) {
            return;
        }
        boolean isRemoteEnabled = d.k().u();
        if (!isRemoteEnabled) {
            return;
        }
        boolean isMyappRemoteEnabled = d.k().r();
        if (!isMyappRemoteEnabled) {
            return;
        }
        if (userListener == null) {
            return;
        }
        Logger2.info("YSDK_LOGIN", "autologinByYSDK");
        YSDKApi.autoLogin();
        autoLoginDone = true;
    }

    protected class UserMessageHandler extends Handler {
        public UserMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // The what codes match the post methods: 1 for login, 2 for wakeup, 3 for relation;
            // any other code is ignored.
            switch (msg.what) {
                case 1:
                    UserLoginRet ret = (UserLoginRet) msg.obj;
                    notifyLoginAsync(ret);
                    break;
                case 2:
                    WakeupRet wakeupret = (WakeupRet) msg.obj;
                    notifyWakeupAsync(wakeupret);
                    break;
                case 3:
                    UserRelationRet uftret = (UserRelationRet) msg.obj;
                    notifyRelationAsync(uftret);
                    break;
                default:
                    // nothing
            }
        }
    }

    private void notifyRelationAsync(UserRelationRet uftret) {
        Logger2.info("YSDK_DOCTOR", "OK-notifyGameRelationAsync");
        Logger2.info("YSDK.UserModule", "notifyRelationAsync start " + uftret.flag);
        a_2.h();

        // Same fallback order as notifyLoginAsync: the game listener first, otherwise
        // NativeUserBridge, with a missing native link only logged.
        if (userListener != null) {
            userListener.OnRelationNotify(uftret);
            Logger2.info("YSDK.UserModule", "mUserListener.OnRelationNotify");
        } else {
            try {
                NativeUserBridge.a(uftret);
                Logger2.info("YSDK.UserModule", "UserNativeListener.OnRelationNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger2.error("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger2.info("YSDK.UserModule", "notifyRelationAsync finished");
    }

    private void notifyWakeupAsync(WakeupRet wakeupret) {
        Logger2.info("YSDK.UserModule", "notifyWakeupAsync start " + wakeupret.toString());
        a_2.k();
        Logger2.info("YSDK_DOCTOR", "OK-notifyWakeupAsync");
        // Wakeup results follow the same listener-then-native fallback as login and relation
        // results.
        if (userListener != null) {
            userListener.OnWakeupNotify(wakeupret);
            Logger2.info("YSDK.UserModule", "mUserListener.OnWakeupNotify");
        } else {
            try {
                NativeUserBridge.a(wakeupret);
                Logger2.info("YSDK.UserModule", "mUserListener.OnWakeupNotify");
            } catch (UnsatisfiedLinkError e) {
                Logger2.error("YSDK_DOCTOR", "ERROR-UserListener not set");
            }
        }
        Logger2.info("YSDK.UserModule", "notifyWakeupAsync finished");
    }

    /**
     * 监听YSDK登录平台回调
     */
    protected class UserListenerBridge implements UserListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // The flag is mapped first, so the success check below and every later consumer see
            // the 0, 31xx or 3000 codes.
            ret.flag = mapLoginFlag(ret.flag);

            if (ret.flag == 0) {
                // A success first marks a guest login, and postLoginRet then replaces
                // loginPlatform with the platform carried in ret.
                loginPlatform = ePlatform.Guest;
            }
            b.a().b("YSDKAutoLogin");
            postLoginRet(ret);
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            // Relation flags are mapped before posting: 0 and 3201 survive, and every other flag
            // becomes -1.
            ret.flag = mapRelationFlag(ret.flag);
            postRelationRet(ret);
        }

        @Override
        public void OnWakeupNotify(WakeupRet ret) {
            // Wakeup results reported here only get their flag mapped in postWakeupRet, without
            // the local and launch record comparison that handleIntent applies.
            postWakeupRet(ret);
        }

    }
}
