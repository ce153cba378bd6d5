/*
 * Guest login module: a login call posts a message to a handler on a framework looper, which
 * builds a verify request from the cached or stored guest record and submits it through k.a(). The
 * server reply arrives in LoginCallback, which on success runs the anti-addiction rules; depending
 * on their outcome the result is saved to the database and cache, passed to the registered
 * UserListener and reported for statistics, either at once or from one of the rule callbacks. A
 * tick from those rules posts back to the handler, which resubmits the verify request with a
 * visitor switch value.
 */
package a.a.a.a.c.s.f.guest;

import app.module.BaseModule;
import sdk.zenvario.AntiAddictManager;
import app.zenvario.listener.AntiAddictListener2;
import app.stat.ClickType;
import app.stat.StatReporter;
import app.user.LoginReporter;
import ysdk.user.login.QqLoginApi;
import a.a.a.a.c.s.f.u20ac.db.GuestUserDao;
import a.a.a.a.c.s.f.u20ac.login.GuestLoginResponse;
import a.a.a.a.c.s.f.u20ac.login.GuestVerifyLoginRequest;
import app.storage.Logger2;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.k.h;
import com.tencent.ysdk.shell.framework.k.k;

import java.util.HashMap;
import java.util.Map;

public class GuestUserModule extends BaseModule implements QqLoginApi {
    /**
     * Set by setUserListener; notifyLoginListener skips notification while it is null.
     */
    private UserListener userListener;

    private Handler handler;

    @Override
    public void onLoad() {
        super.onLoad();
        Logger2.info(TAG, "GuestUserModule init start");
        // Looper 0 from the framework; every message sent to this handler is processed on that
        // looper's thread rather than on the caller's.
        Looper looper = d.k().a(0);
        // handler stays null until onLoad runs, so login and onTick must not be called before
        // it.
        handler = new GuestHandler(looper);
        Logger2.info(TAG, "GuestUserModule init end");
    }

    @Override
    public void setUserListener(UserListener aListener) {
        Logger2.info("YSDK_DOCTOR", "Guest OK-setUserListener");
        userListener = aListener;
    }

    @Override
    public void notifyLogin(UserLoginRet aRet) {
        Logger2.info("YSDK_DOCTOR", "Guest not support loginWithCloudRecord");
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public WakeupRet parseWakeupIntent(Intent anIntent) {
        Logger2.info("YSDK_DOCTOR", "Guest OK-handleIntent");
        return null;
    }

    @Override
    public UserLoginRet getLoginRet() {
        Logger2.info("YSDK_DOCTOR", "Guest OK-getLoginRecord");
        // Reads through the in-memory cache, so after logout the next call goes back to the
        // database; the record is rewrapped with a type 5 token carrying its access token.
        GuestLoginRet lastUserLoginRet = getGuestLoginRet();
        UserLoginRet userLoginRet = guestRetToUserLoginRet(lastUserLoginRet);

        return userLoginRet;
    }

    @Override
    public UserLoginRet getLastLoginRet() {
        // Returns a fresh guest result with only its constructor defaults, such as platform 7, and
        // nothing read from storage.
        GuestLoginRet GuestUserLoginRet = new GuestLoginRet();
        return GuestUserLoginRet;
    }

    @Override
    public void logout() {
        Logger2.info(TAG, "Guest OK-logout");

        // Both the stored rows and the cache must be cleared: with only the rows removed,
        // getGuestLoginRet would keep returning the old cached record.
        int count = GuestUserDao.clearUserLoginRet();
        guestLoginRet = null;

        Logger2.info("logoutAsync userNum:" + count);
    }

    @Override
    public void queryRelation(UserRelationListener aListener) {
        Logger2.info("YSDK_DOCTOR", "Guest OK-queryUserInfo");
        // Every relation query gets the same fixed result (ret 1, flag 3201), delivered
        // synchronously; a listener passed in takes priority over the one given to
        // setUserListener.
        UserRelationRet loginRet = new UserRelationRet();
        loginRet.info_type = 1;
        loginRet.platform = 7;
        loginRet.ret = 1;
        loginRet.flag = 3201;
        if (null != aListener) {
            Logger2.info("notify relation to :" + aListener.toString());
            aListener.OnRelationNotify(loginRet);
        } else {
            userListener.OnRelationNotify(loginRet);
        }
    }

    @Override
    public void login() {
        Logger2.info("YSDK_DOCTOR", "Guest OK-login");
        // Only the message code is sent; the record to verify is read later, on the handler
        // thread, in requestGuestLogin.
        Message msg = new Message();
        msg.what = MSG_REQUEST_LOGIN;
        handler.sendMessage(msg);
    }

    private static final String TAG = "YSDK_USER_GUEST";
    private static final int MSG_REQUEST_LOGIN = 1;
    private static final int MSG_LOGIN_RESULT = 2;

    /**
     * Handles two message codes: a login request starts a fresh verification, and a login result
     * carries the anti-addiction tick value in arg1 and the pending GuestLoginRet in obj. Messages
     * with other codes, or with an obj that is not a GuestLoginRet, are ignored.
     */
    private class GuestHandler extends Handler {
        public GuestHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_LOGIN: {
                    Logger2.info(TAG, "loginAsync");
                    requestGuestLogin();
                }
                break;
                case MSG_LOGIN_RESULT: {
                    if (msg.obj instanceof GuestLoginRet) {
                        notifyLoginResult((GuestLoginRet) msg.obj, msg.arg1);
                    }
                }
                break;
            }
        }
    }

    /**
     * 带着防沉迷回调给出的参数, 重新提交一次Guest登录的请求
     */
    private void notifyLoginResult(GuestLoginRet GuestUserLoginRet, int panChannelFlag) {
        // The passed result is only checked for null; the request is built from the cached or
        // stored record, and the callback is marked as coming from a record so a failed reply
        // turns off the anti-addiction dialog.
        if (null != GuestUserLoginRet) {
            // Whole seconds since the epoch, e.g. 12,345 ms becomes 12; kept in the callback as
            // the start time handed to reportGuestLogin.
            long currentTimeStamp = System.currentTimeMillis() / 1000;
            LoginCallback callback = new LoginCallback(currentTimeStamp, true);
            UserLoginRet GuestRet = getGuestLoginRet();
            GuestVerifyLoginRequest coreRequest = new GuestVerifyLoginRequest(GuestRet.open_id, GuestRet.getRegChannel(), callback);
            // The tick value received from onTick is forwarded unchanged as the visitor switch of
            // the new request.
            coreRequest.setVisitorSwitch(panChannelFlag);
            k.a().a(coreRequest);// 向服务器提交一个Guest登录的的请求
        }
    }

    /**
     * 构建一个Guest登录的请求, 请求验证这个ID
     */
    private void requestGuestLogin() {
        // Runs on the handler thread; the open id and registration channel sent to the server come
        // from the cached record, or from the latest stored one when nothing is cached.
        Logger2.info("YSDK_DOCTOR", "Guest OK-loginAsync");
        Logger2.info("YSDK_LOGIN_GUEST", "request guest login");

        long currentTimeStamp = System.currentTimeMillis() / 1000;
        LoginCallback callback = new LoginCallback(currentTimeStamp, false);

        UserLoginRet GuestRet = getGuestLoginRet();
        GuestVerifyLoginRequest coreRequest = new GuestVerifyLoginRequest(
                GuestRet.open_id, GuestRet.getRegChannel(), callback);

        k.a().a(coreRequest);// 向服务器提交一个Guest登录的的请求
        // The login request is reported right after submission, before any reply has arrived.
        LoginReporter.reportLoginRequest(0, "1", ePlatform.Guest);
    }

    /**
     * Cache of the latest guest record: filled lazily from the database by getGuestLoginRet,
     * replaced by saveGuestLoginRetToDB and cleared by logout.
     */
    private GuestLoginRet guestLoginRet = null;

    private GuestLoginRet getGuestLoginRet() {
        Logger2.info(TAG, "getGuestLoginRet");
        if (guestLoginRet == null) {
            guestLoginRet = readLastGuestLoginRetFromDB();
        }
        return guestLoginRet;
    }

    private GuestLoginRet readLastGuestLoginRetFromDB() {
        Logger2.info(TAG, "read Last GuestUserLoginRet Form DB");
        return GuestUserDao.getLatestUser();
    }

    private boolean saveGuestLoginRetToDB(GuestLoginRet GuestUserLoginRet) {
        Logger2.info(TAG, "save saveGuestLoginRetToDB To DB");
        // The cache is updated before the write, so it holds the new result even when saveUser
        // returns false.
        guestLoginRet = GuestUserLoginRet;
        return GuestUserDao.saveUser(GuestUserLoginRet);
    }

    /**
     * 通知GuestUserListener游客用户的登录结果
     */
    private void notifyLoginListener(GuestLoginRet GuestUserLoginRet) {
        // A null result is replaced by a failure (ret 1, flag 3000) so that a registered listener
        // still receives something; setLoginType(0) is applied in both cases.
        if (null == GuestUserLoginRet) {
            GuestUserLoginRet = new GuestLoginRet();
            GuestUserLoginRet.ret = 1;
            GuestUserLoginRet.flag = 3000;
            GuestUserLoginRet.msg = "notify game login ret is null";
        }
        GuestUserLoginRet.setLoginType(0);

        // With no registered listener the result is not delivered and nothing is logged.
        if (null != userListener && null != GuestUserLoginRet) {
            Logger2.info("YSDK_LOGIN_GUEST", "login notify ret " + GuestUserLoginRet.ret + " , flag " + GuestUserLoginRet.flag);

            UserLoginRet GuestRet = guestRetToUserLoginRet(GuestUserLoginRet);
            userListener.OnLoginNotify(GuestRet);
        }
    }

    /**
     * 把Guest登录的结果, 转化成一个标准的登录结果
     *
     * @param GuestUserLoginRet 登录的结果
     */
    private UserLoginRet guestRetToUserLoginRet(GuestLoginRet GuestUserLoginRet) {
        Logger2.info(TAG, "GuestUserLoginRet2UserLoginRet");
        // The guest-only accessToken field is carried over as an entry of type 5 in the token
        // list; when the input is null no token is added.
        UserLoginRet userLoginRet = new UserLoginRet(GuestUserLoginRet);
        userLoginRet.platform = 7;
        if (null != GuestUserLoginRet) {
            UserToken token = new UserToken();
            token.type = 5;
            token.value = GuestUserLoginRet.accessToken;
            userLoginRet.token.add(token);
        }
        return userLoginRet;
    }

    private void reportGuestLogin(GuestLoginRet GuestUserLoginRet, long startTime) {
        Logger2.info("reportGuestLogin");
        Map<String, String> reportData = new HashMap<>();
        // Building the map is wrapped so that an exception from any field or framework call leaves
        // a partly filled map, which is still reported below.
        try {
            reportData.put("isFirst", String.valueOf(GuestUserLoginRet.getUserType()));
            reportData.put("channel", d.k().f());
            reportData.put("regChannel", GuestUserLoginRet.getRegChannel());
            reportData.put("offerid", d.k().l());
            reportData.put("loginPlatform", "guest");
            reportData.put("loginType", "6");
            reportData.put("loginErrorCode", String.valueOf(GuestUserLoginRet.flag));
            reportData.put("loginResponseErrorCode", String.valueOf(GuestUserLoginRet.errorCode));
            reportData.put("loginIsVisitor", AntiAddictManager.getInstance().isEnabled() ? "1" : "0");

            Logger2.info("loginIsVisitor" + (AntiAddictManager.getInstance().isEnabled() ? "1" : "0"));
        }catch (Exception e) {
            e.printStackTrace();
        }

        // flag alone decides the outcome: 0 goes to reportSuccess, and any other value, including
        // 3101, 3103 and 100105 set by the callback code, goes to reportFailure.
        final int flag = GuestUserLoginRet.flag;
        final String errMsg = GuestUserLoginRet.msg;
        final String strCode = GuestUserLoginRet.open_id;
        final ClickType clickType = ClickType.Click;

        if (flag == 0) {
            StatReporter.reportSuccess(flag, errMsg, 7, strCode, reportData, startTime, true, clickType, "");
        } else {
            StatReporter.reportFailure(flag, errMsg, 7, strCode, reportData, startTime, true, clickType, "");
        }
    }

    /**
     * Receives the server reply for one verify request. timestamp is the request start in seconds,
     * used only for reporting; fromRecord is true only for resubmissions after an anti-addiction
     * tick and is passed to the rules check as well as used to disable the dialog on failure.
     */
    private class LoginCallback implements h {
        private long timestamp = 0;
        private boolean fromRecord = false;

        LoginCallback(long time, boolean record) {
            timestamp = time;
            fromRecord = record;
        }

        @Override
        public void a(Object responseObj) {
            // The reply is cast without a check, so each request using this callback must be
            // answered with a GuestLoginResponse.
            this.onTokenChecked((GuestLoginResponse) responseObj);
        }

        public void onTokenChecked(GuestLoginResponse response) {
            Logger2.info("YSDK_LOGIN_GUEST", "check token ret " + response.a_5 + " , flag " + response.b);
            // An a_5 of 0 takes the success branch; any other value produces a failed result with
            // flag 100105 and the response's b as errorCode.
            if (response.a_5 == 0) {
                final GuestLoginRet guestRet = new GuestLoginRet();
                guestRet.fillFromCheckResult(response);


                // When checkLoginRules returns true, the outcome is left to the callbacks below,
                // each of which notifies and reports on its own; onResult and onStop also save the
                // record, while onStart and onLimitReached turn it into a failure and do not save
                // it.
                boolean limited = AntiAddictManager.getInstance().checkLoginRules(response.getJudgeLoginData(), response.getVisitorLoginData(), new AntiAddictListener2() {
                    @Override
                    public void onStart() {
                        guestRet.ret = 1;
                        guestRet.flag = 3103;
                        guestRet.msg = "user need register realname";

                        notifyLoginListener(guestRet);
                        reportGuestLogin(guestRet, timestamp);
                    }

                    @Override
                    public void onTick(int loginAD) {
                        Message msg = new Message();
                        msg.what = MSG_LOGIN_RESULT;
                        msg.arg1 = loginAD;
                        // The same guestRet is passed along, but notifyLoginResult only uses it as
                        // a non-null marker.
                        msg.obj = guestRet;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onResult(AntiAddictRet antiAddictRet) {
                        saveGuestLoginRetToDB(guestRet);
                        notifyLoginListener(guestRet);
                        reportGuestLogin(guestRet, timestamp);
                    }

                    @Override
                    public void onLimitReached() {
                        guestRet.ret = 1;
                        guestRet.flag = 3101;
                        guestRet.msg = "user not register realname";

                        notifyLoginListener(guestRet);
                        reportGuestLogin(guestRet, timestamp);
                    }

                    @Override
                    public void onStop() {
                        guestRet.ret = 0;
                        guestRet.flag = 0;
                        guestRet.msg = "visitor login";

                        saveGuestLoginRetToDB(guestRet);
                        notifyLoginListener(guestRet);
                        reportGuestLogin(guestRet, timestamp);
                    }
                }, fromRecord);

                // When limited, saving, notifying and reporting are left to the callbacks above
                // instead of being done here as well.
                if (limited) return;

                // Not limited: the verified result is stored and cached, passed to the listener,
                // then reported, in that order.
                saveGuestLoginRetToDB(guestRet);
                notifyLoginListener(guestRet);
                reportGuestLogin(guestRet, timestamp);
            } else {
                GuestLoginRet retLogin = new GuestLoginRet();
                retLogin.ret = 1;
                retLogin.flag = 100105;
                retLogin.errorCode = response.b;
                retLogin.msg = response.msg;
                notifyLoginListener(retLogin);
                reportGuestLogin(retLogin, timestamp);

                // Only a failed resubmission after a tick disables the anti-addiction dialog; a
                // failed first login leaves it unchanged.
                if (fromRecord) {
                    AntiAddictManager.getInstance().setDialogEnabled(false);
                }
            }
        }
    }
}
