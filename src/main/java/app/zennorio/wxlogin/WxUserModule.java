/*
 * Login module registered under "user_wx", the name WxLoginManager looks up. login and
 * queryRelation do no work themselves: they post messages to loginHandler and queryHandler, so the
 * work runs on those handlers' threads. logout clears records through WxUserLoginModel and drops
 * the cached loginRecord. Several other interface methods only log or return null, false or
 * nothing.
 */
package app.zennorio.wxlogin;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import app.module.BaseModule;
import app.stat.ClickType;
import ysdk.user.login.QqLoginApi;
import app.wx.storage.WxUserLoginModel;

import com.tencent.ysdk.libware.file.Logger;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

import java.util.HashMap;
import java.util.Map;

public class WxUserModule extends BaseModule implements QqLoginApi {
    /**
     * Static table from login kind to LoginEntry, filled once in the static block; the raw HashMap
     * holds boxed Integer keys.
     */
    private static final Map entries = new HashMap();
    /**
     * Must be assigned before login or queryRelation is called, since both send to the handlers
     * directly.
     */
    private Handler loginHandler;
    private Handler queryHandler;

    private WxUserLoginRet loginRecord = null;

    public WxUserModule() {
        this.moduleName = "user_wx";
    }

    @Override
    public void onLoad() {
        Logger.d("YSDK_USER_WX", "WXUserModule init start");
    }

    @Override
    public UserLoginRet getLastLoginRet() {
        // Null after logout.
        return this.loginRecord;
    }

    @Override
    public void notifyLogin(UserLoginRet ret) {
    }

    @Override
    public UserLoginRet getLoginRet() {
        Logger.d("YSDK_USER_WX", "WX OK-getLoginRecord");
        return null;
    }

    @Override
    public void login() {
        Logger.d("YSDK_DOCTOR", "WX OK-login");
        Message msg = new Message();
        // Message code 1 starts the login on loginHandler's thread and carries no data.
        msg.what = 1;
        this.loginHandler.sendMessage(msg);
    }

    @Override
    public void logout() {
        Logger.d("YSDK_USER_WX", "logout");
        // The count of cleared records is only logged.
        int userNum = WxUserLoginModel.clearUserLoginRet();
        this.loginRecord = null;
        Logger.d("logoutAsync userNum:" + userNum);
    }

    @Override
    public void queryRelation(UserRelationListener listener) {
        Logger.d("YSDK_USER_WX", "WX OK-queryUserInfo");

        // Message code 4, with the listener passed along as obj.
        Message msg = this.queryHandler.obtainMessage(4);
        msg.obj = listener;
        this.queryHandler.sendMessage(msg);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public WakeupRet parseWakeupIntent(Intent intent) {
        return null;
    }

    @Override
    public void setUserListener(UserListener listener) {
        Logger.d("YSDK_DOCTOR", "WX OK-setUserListener");
    }

    static class LoginEntry {
        public LoginEntry(String statName, String extensionName, ClickType clickType) {

        }
    }

    static {
        // Eleven kinds share five stat names. Kinds 2, 3 and 5 map to LocalLogin with extension
        // "2". Kinds 6 to 8 map to LauncherLogin with "4", and 9 to 11 to TimerLogin with "3".
        // Kind 4 has no entry.
        entries.put(1, new LoginEntry("YSDK_User_Login_FirstLogin_WX", "1", ClickType.Click));
        entries.put(12, new LoginEntry("YSDK_User_Login_FirstScanLogin_WX", "1", ClickType.Default));
        entries.put(2, new LoginEntry("YSDK_User_Login_LocalLogin_WX", "2", ClickType.Default));
        entries.put(3, new LoginEntry("YSDK_User_Login_LocalLogin_WX", "2", ClickType.Default));
        entries.put(5, new LoginEntry("YSDK_User_Login_LocalLogin_WX", "2", ClickType.Default));
        entries.put(6, new LoginEntry("YSDK_User_Login_LauncherLogin_WX", "4", ClickType.Default));
        entries.put(7, new LoginEntry("YSDK_User_Login_LauncherLogin_WX", "4", ClickType.Default));
        entries.put(8, new LoginEntry("YSDK_User_Login_LauncherLogin_WX", "4", ClickType.Default));
        entries.put(9, new LoginEntry("YSDK_User_Login_TimerLogin_WX", "3", ClickType.Default));
        entries.put(10, new LoginEntry("YSDK_User_Login_TimerLogin_WX", "3", ClickType.Default));
        entries.put(11, new LoginEntry("YSDK_User_Login_TimerLogin_WX", "3", ClickType.Default));
    }

}
