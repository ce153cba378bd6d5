/*
 * Static entry points that hold no state: each forwards to a singleton, so the behaviour lives in
 * UserApi, PayManager, AntiAddictManager, DeviceInfo2 and the module and settings managers. init()
 * initialises ModuleManager, loads one module by name, then pulls settings. Both buyGoods
 * overloads pack their arguments into a fresh PayBuyGoodsPara and share PayManager.buyGoods,
 * differing only in which fields they fill.
 */
package com.tencent.ysdk.api;

import app.cloud.CloudSettingsApi;
import app.device.DeviceInfo2;
import app.module.ModuleManager;
import app.pay.PayManager;
import app.user.UserApi;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.pay.PayBuyGoodsPara;
import com.tencent.ysdk.module.pay.PayItem;
import com.tencent.ysdk.module.pay.PayListener;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;

import sdk.zenvario.AntiAddictManager;

/**
 * The game SDK's front: what the game calls. Each call goes to the module's facade; the modules
 * load once init has run.
 */
public class YSDKApi {
    /**
     * Private, so the class is used only through its static methods.
     */
    private YSDKApi() {
    }

    /**
     * Loads the SDK's first modules (stat, message box, guest login, user) and crash reporting,
     * which runs whether or not the game sets a crash listener (without one it asks the game's
     * native side); then pulls the start settings (scene 0), after which each login pulls them.
     */
    public static void init() {
        // ModuleManager is initialised before getModule is asked for a module; the returned module
        // is not kept.
        ModuleManager.getInstance().init();
        ModuleManager.getInstance().getModule("bugly");
        CloudSettingsApi.getInstance().pullCloudSettings(0);
    }

    public static void setUserListener(UserListener listener) {
        UserApi.getInstance().setUserListener(listener);
    }

    public static void login(ePlatform platform) {
        UserApi.getInstance().login(platform);
    }

    public static void autoLogin() {
        UserApi.getInstance().autoLogin();
    }

    public static void logout() {
        UserApi.getInstance().logout();
    }

    /** Copies the current login record into ret; returns its platform. */
    public static int getLoginRecord(UserLoginRet ret) {
        // The int is the platform's code; ePlatform.getEnum turns it back into the enum, giving
        // None for an unknown code.
        return UserApi.getInstance().fillLoginRet(ret);
    }

    public static String getRegisterChannelId() {
        return UserApi.getInstance().getRegisterChannelId();
    }

    public static String getChannelId() {
        return d.k().f();
    }

    public static String getVersion() {
        // PluginManager.getLoadedPluginVersion makes the same call, so both return one value.
        return d.k().p();
    }

    public static String getQImei() {
        return DeviceInfo2.getQimei16();
    }

    public static String getQImei36() {
        return DeviceInfo2.getQimei36();
    }

    /** Buys the goods whose token URL the server made. */
    public static void buyGoods(String zoneId, String tokenUrl, byte[] appResData, String ysdkExt, PayListener listener) {
        // isCanChange, payItem, appKey and midasExt are not set here and keep PayBuyGoodsPara's
        // initial values.
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        para.zoneId = zoneId;
        para.tokenUrl = tokenUrl;
        para.appResData = appResData;
        para.ysdkExt = ysdkExt;
        PayManager.getInstance().buyGoods(para, listener);
    }

    /** Buys an item that the game prices. */
    public static void buyGoods(boolean isCanChange, String zoneId, PayItem payItem, String appKey, byte[] appResData,
                                String midasExt, String ysdkExt, PayListener listener) {
        // Fills every field the other overload sets except tokenUrl, plus the item, the key and
        // the change flag.
        PayBuyGoodsPara para = new PayBuyGoodsPara();
        para.isCanChange = isCanChange;
        para.zoneId = zoneId;
        para.payItem = payItem;
        para.appKey = appKey;
        para.appResData = appResData;
        para.midasExt = midasExt;
        para.ysdkExt = ysdkExt;
        PayManager.getInstance().buyGoods(para, listener);
    }

    /** Recharges saveValue of the game's currency for the logged-in user. */
    public static void recharge(String zoneId, String saveValue, boolean isCanChange, byte[] resData, String ysdkExt,
                                PayListener listener) {
        UserLoginRet record = UserApi.getInstance().getLoginRecord();
        // open_id is read straight from the login record, so a null record throws
        // NullPointerException before PayManager is called.
        PayManager.getInstance().recharge(record.open_id, d.k().l(), isCanChange, resData, saveValue, listener);
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        AntiAddictManager.getInstance().setAntiAddictListener(listener);
    }

    public static void setAntiRegisterWindowCloseListener(AntiRegisterWindowCloseListener listener) {
        AntiAddictManager.getInstance().setRegisterWindowCloseListener(listener);
    }

    public static void setAntiAddictLogEnable(boolean enable) {
        // The log switch maps to AntiAddictManager's debug mode.
        AntiAddictManager.getInstance().setDebugMode(enable);
    }

    /** Tells the server that the game carried out an anti-addiction instruction at time (ms). */
    public static void reportAntiAddictExecute(AntiAddictRet ret, long time) {
        AntiAddictManager.getInstance().reportRet(ret, time);
    }

    /** Starts timing the play; false when it cannot start (not logged in, already started...). */
    public static boolean setAntiAddictGameStart() {
        return AntiAddictManager.getInstance().shouldShowDialog();
    }

    /** Stops timing the play and reports its duration. */
    public static boolean setAntiAddictGameEnd() {
        return AntiAddictManager.getInstance().needsCertification();
    }
}
