/*
 * Bridges requests from an H5 game's JavaScript to YSDK login, payment and relation calls, and
 * returns each result as JSON through an a_2 bridge. A request method first checks enabled, then
 * stores the callback name, code and id for its kind (login, pay or relation) along with the
 * bridge, and then starts the YSDK call with this manager as the listener. The matching
 * On...Notify callback builds the JSON, passes it with the stored triple to bridge.a and then
 * clears the triple. All entry points synchronize on the single shared instance, so storing a
 * callback and delivering a result never interleave.
 */
package app.h5game;

import app.module.ModuleManager;
import app.storage.Logger2;
import app.user.UserApi;
import app.user.UserLoginListener;

import android.net.Uri;
import android.text.TextUtils;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.pay.PayRet;
import com.tencent.ysdk.module.user.PersonInfo;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.framework.web.jsbridge.a_2;

import org.json.JSONException;
import org.json.JSONObject;

public class H5GameManager implements UserLoginListener, PayListener, UserListener, UserRelationListener {
    private static H5GameManager instance;

    private H5GameManager() {
    }

    /**
     * Set to true by H5GameSwitch.onLoad when YSDK_H5GAME_SWITCH is on. While it is false, every
     * request method returns without storing a callback, so the page gets no reply.
     */
    public boolean enabled = false;

    public static synchronized H5GameManager getInstance() {
        if (instance == null) {
            instance = new H5GameManager();
            // The "h5game" module enables the bridge when its switch is on.
            ModuleManager.getInstance().getModule("h5game");
        }
        return instance;
    }

    /**
     * Pending pay callback, filled by buyGoods, recharge and buyMidasGoods, and reset to null and
     * 0 once a result is sent. A second pay request made before the first result arrives
     * overwrites it, so only the latest caller is answered.
     */
    private String payCallbackName;
    private int payCallbackCode;
    private String payCallbackId;

    /**
     * Pending login callback, shared by login, loginWithRecord, loginWeChat and loginQQ, with the
     * same overwrite and clear rules as the pay triple.
     */
    private String loginCallbackName;
    private int loginCallbackCode;
    private String loginCallbackId;

    /**
     * Pending relation callback, filled only by queryRelation.
     */
    private String relationCallbackName;
    private int relationCallbackCode;
    private String relationCallbackId;

    /**
     * Bridge from the most recent request of any kind, and results of every kind are sent to it. A
     * login request therefore replaces the bridge through which a still pending payment will be
     * answered.
     */
    private a_2 bridge;

    @Override
    public synchronized void OnLoginNotify(UserLoginRet userLoginRet) {
        Logger2.debug("H5GameJSSDKManager ", "OnLoginNotify :" + userLoginRet.flag);
        // An empty or cleared triple means no request is waiting, so a repeated notify after
        // delivery sends nothing.
        if (!TextUtils.isEmpty(loginCallbackName) && !TextUtils.isEmpty(loginCallbackId)) {
            sendLoginResult(userLoginRet);
        }
    }

    @Override
    public synchronized void OnPayNotify(PayRet ret) {
        Logger2.debug("H5GameJSSDKManager ", "OnPayNotify :" + ret.flag);
        if (!TextUtils.isEmpty(payCallbackName) && !TextUtils.isEmpty(payCallbackId)) {
            sendPayResult(ret);
        }
    }

    @Override
    public synchronized void OnRelationNotify(UserRelationRet userRelationRet) {
        Logger2.debug("H5GameJSSDKManager ", "OnRelationNotify :" + userRelationRet.flag);
        if (!TextUtils.isEmpty(relationCallbackName) && !TextUtils.isEmpty(relationCallbackId)) {
            sendRelationResult(userRelationRet);
        }
    }

    @Override
    public synchronized void OnWakeupNotify(WakeupRet wakeupRet) {
        // Wakeup results have no pending callback and are only logged.
        Logger2.debug("H5GameJSSDKManager ", "OnWakeupNotify :" + wakeupRet.flag);
    }

    private synchronized void sendPayResult(PayRet ret) {
        if (bridge != null && !TextUtils.isEmpty(payCallbackName) && !TextUtils.isEmpty(payCallbackId)) {
            // JSONObject.put with a null value stores nothing, so null fields of ret are simply
            // absent from the JSON sent to the page.
            JSONObject payJSON = new JSONObject();
            try {
                payJSON.put("flag", ret.flag);
                payJSON.put("extend_info", ret.extendInfo);
                payJSON.put("platform", ret.platform);
                payJSON.put("pay_channel", ret.payChannel);
                payJSON.put("pay_reserve1", ret.payReserve1);
                payJSON.put("pay_reserve2", ret.payReserve2);
                payJSON.put("pay_reserve3", ret.payReserve3);
                payJSON.put("pay_state", ret.payState);
                payJSON.put("pay_provide_state", ret.provideState);
                payJSON.put("pay_real_save_num", ret.realSaveNum);
                payJSON.put("pay_ysdk_ext_info", ret.ysdkExtInfo);
                payJSON.put("pay_msg", ret.msg);
            } catch (JSONException e) {
                // If a put throws, the partly filled object is still sent below.
                e.printStackTrace();
            }

            bridge.a(payCallbackName, payCallbackCode, payCallbackId, payJSON.toString());

            // Clearing after the send makes each stored callback answer exactly once, even if YSDK
            // notifies again.
            payCallbackName = null;
            payCallbackCode = 0;
            payCallbackId = null;
        }
    }

    private synchronized void sendLoginResult(UserLoginRet userLoginRet) {
        if (bridge != null && !TextUtils.isEmpty(loginCallbackName) && !TextUtils.isEmpty(loginCallbackId)) {
            JSONObject loginJSON = new JSONObject();
            try {
                loginJSON.put("flag", userLoginRet.flag);
                loginJSON.put("login_type", userLoginRet.getLoginType());
                loginJSON.put("user_type", userLoginRet.getUserType());
                loginJSON.put("access_token", userLoginRet.getAccessToken());
                loginJSON.put("pay_token", userLoginRet.getPayToken());
                loginJSON.put("reg_channel", userLoginRet.getRegChannel());
                loginJSON.put("nick_name", userLoginRet.nick_name);
                loginJSON.put("open_id", userLoginRet.open_id);
                loginJSON.put("pf", userLoginRet.pf);
                loginJSON.put("pf_key", userLoginRet.pf_key);
                loginJSON.put("platform", userLoginRet.platform);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            bridge.a(loginCallbackName, loginCallbackCode, loginCallbackId, loginJSON.toString());

            loginCallbackName = null;
            loginCallbackCode = 0;
            loginCallbackId = null;
        }
    }

    private synchronized void sendRelationResult(UserRelationRet userRelationRet) {
        if (bridge != null && !TextUtils.isEmpty(relationCallbackName) && !TextUtils.isEmpty(relationCallbackId)) {
            JSONObject relationJSON = new JSONObject();
            try {
                relationJSON.put("flag", userRelationRet.flag);
                relationJSON.put("info_type", userRelationRet.info_type);
                relationJSON.put("platform", userRelationRet.platform);
                // Only the first entry of persons is reported. With a null or empty list, the JSON
                // carries just flag, info_type and platform.
                PersonInfo personInfo = userRelationRet.persons != null && !userRelationRet.persons.isEmpty()
                        ? (PersonInfo) userRelationRet.persons.firstElement() : null;
                if (personInfo != null) {
                    relationJSON.put("nick_name", personInfo.nickName);
                    relationJSON.put("userid", personInfo.userId);
                    relationJSON.put("openid", personInfo.openId);
                    relationJSON.put("gender", personInfo.gender);
                    relationJSON.put("pic_l", personInfo.pictureLarge);
                    relationJSON.put("pic_m", personInfo.pictureMiddle);
                    relationJSON.put("pic_s", personInfo.pictureSmall);
                    relationJSON.put("country", personInfo.country);
                    relationJSON.put("province", personInfo.province);
                    relationJSON.put("city", personInfo.city);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            bridge.a(relationCallbackName, relationCallbackCode, relationCallbackId, relationJSON.toString());

            relationCallbackName = null;
            relationCallbackCode = 0;
            relationCallbackId = null;
        }
    }

    /**
     * Logs a warning each time a request is refused, so every refused call leaves a trace.
     */
    private boolean checkEnabled() {
        if (!enabled) {
            Logger2.warn("H5GameModule is closed ,set Config Enable first.");
        }
        return this.enabled;
    }

    public synchronized void buyGoods(a_2 bridge, Uri uri, int callbackCode, String callbackId, String callbackName) {
        if (!checkEnabled()) {
            return;
        }
        payCallbackName = callbackName;
        payCallbackCode = callbackCode;
        payCallbackId = callbackId;

        this.bridge = bridge;

        // Missing zoneid or item_url query parameters are passed as null. This manager is the
        // PayListener, so the outcome comes back through OnPayNotify.
        YSDKApi.buyGoods(uri.getQueryParameter("zoneid"), uri.getQueryParameter("item_url"), null, "ysdkExt", this);
    }

    public synchronized void login(a_2 bridge, Uri uri, int callbackCode, String callbackId, String callbackName) {
        if (!checkEnabled()) {
            return;
        }
        loginCallbackName = callbackName;
        loginCallbackCode = callbackCode;
        loginCallbackId = callbackId;

        this.bridge = bridge;

        // The listener is registered before autoLogin starts, so it is in place before any login
        // result can be reported.
        UserApi.getInstance().setUserListener((UserListener) this);
        UserApi.getInstance().autoLogin();
    }

    public synchronized void loginWithRecord(a_2 bridge, Uri uri, int callbackCode, String callbackId, String callbackName) {
        if (!checkEnabled()) {
            return;
        }
        loginCallbackName = callbackName;
        loginCallbackCode = callbackCode;
        loginCallbackId = callbackId;

        this.bridge = bridge;

        UserApi.getInstance().setUserListener((UserListener) this);

        // Fills a fresh UserLoginRet from the stored login record and answers at once, without
        // waiting for a notify.
        UserLoginRet loginRet = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRet);

        sendLoginResult(loginRet);
    }

    public synchronized void queryRelation(a_2 bridge, Uri uri, int callbackCode, String callbackId, String callbackName) {
        if (!checkEnabled()) {
            return;
        }

        relationCallbackName = callbackName;
        relationCallbackCode = callbackCode;
        relationCallbackId = callbackId;

        this.bridge = bridge;

        UserApi.getInstance().setUserListener((UserListener) this);

        UserLoginRet loginRet = new UserLoginRet();
        YSDKApi.getLoginRecord(loginRet);
        // only query user info when a successful login record exists
        if (loginRet.flag == 0) {
            // Converts the record's numeric platform to the ePlatform that queryUserInfo needs,
            // and the answer reaches OnRelationNotify through this manager as
            // UserRelationListener. Without a successful record, the stored relation callback
            // stays pending and nothing is sent.
            ePlatform platform = ePlatform.getEnum(loginRet.platform);
            UserApi.getInstance().queryUserInfo(platform, this);
        }
    }

    public synchronized void loginWeChat(a_2 bridge, Uri uri, int callbackCode, String callbackId, String callbackName) {
        if (!checkEnabled()) {
            return;
        }
        loginCallbackName = callbackName;
        loginCallbackCode = callbackCode;
        loginCallbackId = callbackId;

        this.bridge = bridge;

        UserApi.getInstance().setUserListener((UserListener) this);
        // Unlike login, which relies on autoLogin, this asks explicitly for a WeChat login.
        UserApi.getInstance().login(ePlatform.WX);
    }

    public synchronized void recharge(a_2 bridge, Uri uri, int callbackCode, String callbackId, String callbackName) {
        if (!checkEnabled()) {
            return;
        }
        payCallbackName = callbackName;
        payCallbackCode = callbackCode;
        payCallbackId = callbackId;

        this.bridge = bridge;
        // save_value is passed as the raw query string. The false flag and the ext string are
        // fixed.
        YSDKApi.recharge(uri.getQueryParameter("zoneid"), uri.getQueryParameter("save_value"), false, null, "ysdkExt", this);
    }

    public synchronized void buyMidasGoods(a_2 bridge, Uri uri, int callbackCode, String callbackId, String callbackName) {
        if (!checkEnabled()) {
            return;
        }

        this.payCallbackName = callbackName;
        this.payCallbackCode = callbackCode;
        this.payCallbackId = callbackId;

        this.bridge = bridge;

        // Builds the item from query parameters, and price and num keep their PayItem defaults
        // when absent; for example, item_price=600 gives price 600. A non-numeric value makes
        // Integer.parseInt throw NumberFormatException after the pay callback is stored, so YSDK
        // is never called.
        PayItem payItem = new PayItem();
        payItem.id = uri.getQueryParameter("itemid");
        payItem.name = uri.getQueryParameter("item_name");
        payItem.desc = uri.getQueryParameter("item_desc");
        String itemPrice = uri.getQueryParameter("item_price");
        if (!TextUtils.isEmpty(itemPrice)) {
            payItem.price = Integer.parseInt(itemPrice);
        }
        String itemNum = uri.getQueryParameter("item_num");
        if (!TextUtils.isEmpty(itemNum)) {
            payItem.num = Integer.parseInt(itemNum);
        }

        String appkey = uri.getQueryParameter("midas_appkey");

        // midas_appkey comes from the page URI, while the Midas and YSDK ext strings are fixed.
        YSDKApi.buyGoods(false, uri.getQueryParameter("zoneid"), payItem, appkey, null, "midasExt", "ysdkExt", this);
    }

    public synchronized void loginQQ(a_2 bridge, Uri uri, int callbackCode, String callbackId, String callbackName) {
        if (!checkEnabled()) {
            return;
        }
        loginCallbackName = callbackName;
        loginCallbackCode = callbackCode;
        loginCallbackId = callbackId;

        this.bridge = bridge;
        UserApi.getInstance().setUserListener((UserListener) this);
        // QQ counterpart of loginWeChat, with the same listener order.
        UserApi.getInstance().login(ePlatform.QQ);
    }
}
