/*
 * Implements the module registered as "user_qq". It keeps a cached login record backed by
 * UserInfoDao, plus a separate record parsed from the last wake-up intent. notifyLogin saves a
 * cloud-supplied record to the cache and the database, then posts message 6 to cloudHandler, whose
 * thread passes getLoginRet to the listener. getLoginRet re-grades the cached record against token
 * expiry and converts it into a plain UserLoginRet with two tokens. onLoad must run before
 * notifyLogin or queryRelation, since both use cloudHandler, and setUserListener must run before
 * message 6 is handled.
 */
package app.user.qq;

import app.module.BaseModule;
import ysdk.user.login.QqLoginApi;
import a.a.a.a.c.s.f.u117a.userdb.UserInfoDao;
import app.storage.Logger2;
import app.util.ErrorText;
import app.util.StringUtils;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserToken;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.d;

public class QqUserModule extends BaseModule implements QqLoginApi {
    /**
     * Created in onLoad on the looper returned by d.k().a(0); null before that.
     */
    private Handler cloudHandler = null;
    private UserListener userListener = null;
    /**
     * Record built from the last parsed wake-up intent; getLastLoginRet returns this object as is.
     */
    private QqUserLoginRet intentLoginRet = null;
    /**
     * Cache of the last saved or database-read record. refreshLocalLoginRet overwrites its ret and
     * flag in place.
     */
    private QqUserLoginRet localLoginRet = null;
    private Handler loginHandler = null;

    public QqUserModule() {
        this.moduleName = "user_qq";
        Logger2.d("YSDK_DOCTOR", "new QQUserModule");
    }

    /**
     * Grades the cached record in seconds. An access token within one day (86400) of expiry gives
     * ret 1, flag 101001. Otherwise a pay token within 12 hours (43200) gives ret 1, flag 101002.
     * Otherwise ret and flag are 0. Example: accessTokenExpire = now + 3600 is under a day away,
     * so the result is flag 101001 even with a fresh pay token, because the access check comes
     * first.
     */
    private QqUserLoginRet refreshLocalLoginRet() {
        Logger2.d("YSDK_USER_QQ", "getQQUserLoginRet");
        if (this.localLoginRet == null) {
            Logger2.d("YSDK.UserModule", "qqUserModule getLoginRecord == null");
            // The database is read only while the cache is empty; later calls reuse and re-grade
            // the same object.
            this.localLoginRet = readLastLoginRetFromDb();
            Logger2.d("YSDK.UserModule", "qqUserModule mLocalLoginRet flag= " + this.localLoginRet.flag);
        }
        long nowSeconds = System.currentTimeMillis() / 1000;
        QqUserLoginRet qqUserLoginRet = this.localLoginRet;
        if (nowSeconds > qqUserLoginRet.accessTokenExpire - 86400) {
            Logger2.d("YSDK.UserModule", "getLoginRecord 2");
            qqUserLoginRet.ret = 1;
            qqUserLoginRet.flag = 101001;
        } else if (nowSeconds > qqUserLoginRet.payTokenExpire - 43200) {
            Logger2.d("YSDK.UserModule", "getLoginRecord 3");
            qqUserLoginRet.ret = 1;
            qqUserLoginRet.flag = 101002;
        } else {
            Logger2.d("YSDK.UserModule", "getLoginRecord 4");
            qqUserLoginRet.ret = 0;
            qqUserLoginRet.flag = 0;
        }
        Logger2.d("YSDK_USER_QQ", "getQQUserLoginRet：" + this.localLoginRet.flag);
        return this.localLoginRet;
    }

    private void loginWithCloudRecordInner(QqUserLoginRet qqUserLoginRet) {
        Logger2.d("YSDK_CG_LOGIN", "loginWithCloudRecordInner");
        // Saving before posting means the handler's later getLoginRet on its own thread sees this
        // record.
        saveLoginRecord(qqUserLoginRet);
        Logger2.d("YSDK_DOCTOR", "QQ OK-loginWithCloudRecordInner");
        Message message = new Message();
        message.what = 6;
        this.cloudHandler.sendMessage(message);
    }

    /**
     * Tokens are added only for non-null input: the access token as type 1, then the pay token as
     * type 2, each with its expiry in seconds.
     */
    private UserLoginRet convertToUserLoginRet(QqUserLoginRet qqUserLoginRet) {
        Logger2.d("YSDK_USER_QQ", "QQUserLoginRet2UserLoginRet");
        UserLoginRet userLoginRet = new UserLoginRet(qqUserLoginRet);
        userLoginRet.platform = 1;
        if (qqUserLoginRet != null) {
            UserToken accessTokenEntry = new UserToken();
            accessTokenEntry.type = 1;
            accessTokenEntry.value = qqUserLoginRet.accessToken;
            accessTokenEntry.expiration = qqUserLoginRet.accessTokenExpire;
            userLoginRet.token.add(accessTokenEntry);
            UserToken payTokenEntry = new UserToken();
            payTokenEntry.type = 2;
            payTokenEntry.value = qqUserLoginRet.payToken;
            payTokenEntry.expiration = qqUserLoginRet.payTokenExpire;
            userLoginRet.token.add(payTokenEntry);
        }
        return userLoginRet;
    }

    private QqUserLoginRet readLastLoginRetFromDb() {
        Logger2.d("YSDK_USER_QQ", "read Last QQUserLoginRet Form DB");
        return UserInfoDao.getLatestUser();
    }

    /**
     * The open id comes from "openid", falling back to "current_uin". Tokens are taken only when
     * both "atoken" and "ptoken" are non-empty; then the wake-up flag becomes 103002 and the
     * record gets ret 0 and flag 0. Otherwise the record keeps empty token strings and expiry 0.
     */
    private WakeupRet extractWakeupRet(Intent intent) {
        Bundle extras = intent.getExtras();
        String openId = extras.getString("openid");
        if (StringUtils.isEmpty(openId)) {
            openId = extras.getString("current_uin");
        }
        WakeupRet wakeupRet = new WakeupRet();
        wakeupRet.platform = 1;
        wakeupRet.open_id = openId;
        wakeupRet.ext_info = ErrorText.toExtInfo(extras);
        QqUserLoginRet qqUserLoginRet = new QqUserLoginRet();
        qqUserLoginRet.platform = 1;
        qqUserLoginRet.open_id = openId;
        String accessToken = extras.getString("atoken");
        String payToken = extras.getString("ptoken");
        if (!StringUtils.isEmpty(accessToken) && !StringUtils.isEmpty(payToken)) {
            // Both expiries are absolute seconds. Example: now 1000000 gives access expiry 8776000
            // and pay expiry 1518400.
            long nowSeconds = System.currentTimeMillis() / 1000;
            wakeupRet.flag = 103002;
            qqUserLoginRet.accessToken = accessToken;
            // access token expires after 90 days, pay token after 6 days
            qqUserLoginRet.accessTokenExpire = 7776000L + nowSeconds;
            qqUserLoginRet.payToken = payToken;
            qqUserLoginRet.payTokenExpire = nowSeconds + 518400L;
            qqUserLoginRet.ret = 0;
            qqUserLoginRet.flag = 0;
        }
        String pfKey = extras.getString("pfKey");
        if (!StringUtils.isEmpty(pfKey)) {
            qqUserLoginRet.pf_key = pfKey;
        }
        // Stored whether or not tokens were found, replacing any earlier wake-up record.
        this.intentLoginRet = qqUserLoginRet;
        return wakeupRet;
    }

    /**
     * The cache is set here, so refreshLocalLoginRet will not read the database again after a
     * save.
     */
    private void saveLoginRecord(QqUserLoginRet qqUserLoginRet) {
        Logger2.d("YSDK_USER_QQ", "save QQUserLoginRet To DB");
        this.localLoginRet = qqUserLoginRet;
        UserInfoDao.saveUser(qqUserLoginRet);
    }

    @Override
    public WakeupRet parseWakeupIntent(Intent intent) {
        Logger2.d("YSDK_DOCTOR", "QQ handleIntent");
        if (intent == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return null;
        }
        // The intent is accepted when platformId, or "platform" if that is empty, equals "qq_m",
        // or else when "current_uin" is non-empty. Anything else returns null.
        String platformId = extras.getString("platformId");
        if (StringUtils.isEmpty(platformId)) {
            platformId = extras.getString("platform");
        }
        if ("qq_m".equals(platformId)) {
            return extractWakeupRet(intent);
        }
        String currentUin = extras.getString("current_uin");
        if (StringUtils.isEmpty(currentUin)) {
            return null;
        }
        return extractWakeupRet(intent);
    }

    @Override
    public void onLoad() {
        super.onLoad();
        Logger2.d("YSDK_USER_QQ", "QQUserModule init start");
        this.cloudHandler = new Handler(d.k().a(0)) {
            @Override
            public void handleMessage(Message message) {
                // 6: a cloud record was saved; the listener hears of the login it now holds.
                if (message.what == 6) {
                    userListener.OnLoginNotify(getLoginRet());
                }
            }
        };
    }

    @Override
    public void setUserListener(UserListener listener) {
        Logger2.d("YSDK_DOCTOR", "QQ OK-setUserListener");
        this.userListener = listener;
    }

    @Override
    public void notifyLogin(UserLoginRet userLoginRet) {
        Logger2.d("YSDK_CG_LOGIN", "loginWithCloudRecord");
        // A record of another type is rejected on the caller's thread: the listener gets ret -1
        // and flag 3100 at once, not through cloudHandler.
        if (!(userLoginRet instanceof QqUserLoginRet)) {
            Logger2.e("YSDK_CG_LOGIN", "userLoginRet type error");
            UserLoginRet errorRet = new QqUserLoginRet();
            errorRet.ret = -1;
            errorRet.flag = 3100;
            this.userListener.OnLoginNotify(errorRet);
            return;
        }
        loginWithCloudRecordInner((QqUserLoginRet) userLoginRet);
    }

    @Override
    public void queryRelation(UserRelationListener userRelationListener) {
        Logger2.d("YSDK_USER_QQ", "QQ OK-queryUserInfo");
        Message obtainMessage = this.cloudHandler.obtainMessage(4);
        obtainMessage.obj = userRelationListener;
        this.cloudHandler.sendMessage(obtainMessage);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger2.d("YSDK_USER_QQ", "onActivityResult requestCode:" + requestCode);
        Logger2.d("YSDK_USER_QQ", "onActivityResult resultCode:" + resultCode);
        // Always reports the result as not handled.
        return false;
    }

    @Override
    public UserLoginRet getLoginRet() {
        Logger2.d("YSDK_USER_QQ", "QQ OK-getLoginRecord");
        Logger2.d("YSDK.UserModule", "getLoginRecord");
        // Each call re-grades the cached record, so ret and flag reflect the current time, not the
        // time it was saved.
        return convertToUserLoginRet(refreshLocalLoginRet());
    }

    @Override
    public UserLoginRet getLastLoginRet() {
        // Null until a wake-up intent has been parsed.
        return this.intentLoginRet;
    }

    @Override
    public void logout() {
        Logger2.d("YSDK_DOCTOR", "QQ OK-logout");
    }

    @Override
    public void login() {
        Logger2.d("YSDK_DOCTOR", "QQ OK-login");
        Message message = new Message();
        message.what = 1;
        this.loginHandler.sendMessage(message);
    }
}
