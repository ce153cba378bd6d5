/*
 * Debug tool reached through a lazily built singleton whose views are made with the context from
 * d.k().m(). Test or production domains are written to PrefStore under key_debug_http_domain, and
 * resetDebugDomain removes that key. getDebugInfo builds a text summary of app and login fields.
 * The static windowManager is shared: showFloatingIcon replaces it with the activity's window
 * manager, and getWindowManager otherwise fetches one once from d.k().b().
 */
package app.debug;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.WindowManager;

import app.thread.ThreadManager;
import app.util.PrefStore;
import sdk.zenvario.AntiAddictManager;
import debugview.DebugConfigView;
import debugview.DebugIconView;
import app.user.UserApi;

import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;

/**
 * 业务侧排查问题工具
 */
public class DebugHelper {
    // 调试悬浮图标
    private DebugIconView floatingIcon;
    // 调试窗口
    private DebugConfigView floatingWindow;
    // 单例
    private static DebugHelper instance;
    /**
     * This field is static, so every caller sees whichever window manager was set last.
     */
    private static WindowManager windowManager;

    private DebugHelper(Context context) {
        // 调试入口图标
        floatingIcon = new DebugIconView(context);
        // 调试窗口
        floatingWindow = new DebugConfigView(context);
    }

    /**
     * instance is checked outside and again inside the lock, so only the first calls take the
     * lock.
     */
    public static DebugHelper getInstance() {
        if (instance == null) {
            synchronized (DebugHelper.class) {
                if (instance == null)
                    instance = new DebugHelper(d.k().m());
            }
        }
        return instance;
    }

    public WindowManager getWindowManager() {
        // It is fetched only while null, so a manager set by showFloatingIcon is kept and
        // returned.
        if (windowManager == null) {
            windowManager = (WindowManager) d.k().b().getSystemService(
                    Context.WINDOW_SERVICE);
        }
        return windowManager;
    }

    /**
     * Overwrites the shared WindowManager with the activity's one, then shows the icon after a
     * 3 s delay (the delay is in seconds) on the background thread.
     */
    public void showFloatingIcon(Activity context) {
        windowManager = (WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE);
        ThreadManager.getInstance().postDelayedBackground(new Runnable() {
            @Override
            public void run() {
                floatingIcon.show();
            }
        }, 3);
    }

    public void copyToClipboard(String text) {
        ClipboardManager cmb = (ClipboardManager) d.k().b()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip is labelled "Label" and replaces whatever the primary clip held.
        ClipData clip = ClipData.newPlainText("Label", text);
        cmb.setPrimaryClip(clip);
    }

    public void resetDebugDomain() {
        // Removes the override written by setTestDomain or setProductionDomain.
        PrefStore.remove("key_debug_http_domain");
    }

    /**
     * Despite its name, this shows the config window.
     */
    public void hideFloatingWindow() {
        floatingWindow.show();
    }

    UserLoginRet getLoginRet() {
        return UserApi.getInstance().getLoginRecord();
    }

    // 设置开发环境
    public void setTestDomain() {
        // This writes the same key as setProductionDomain, so the last of the two calls wins.
        PrefStore.put("key_debug_http_domain", "https://ysdktest.qq.com");
    }

    public void toggleFloatingIcon() {
        // Only hides the icon; it never shows it again.
        floatingIcon.hide();
    }

    public String getDebugInfo() {
        // loginret must not be null, since its open_id, pf and pf_key are read directly below.
        UserLoginRet loginret = getLoginRet();
        // Each line is "name: value" ending in "\n", except the last one, which has no trailing
        // newline.
        String result = "pkgName: " + d.k().d() + "\n" +
                "appid: " + d.k().n() + "\n" +
                "ysdk_version: " + d.k().p() + "\n" +
                "wx_appkey: " + d.k().q() + "\n" +
                "qimei: " + YSDKApi.getQImei() + "\n" +
                "qimei36: " + YSDKApi.getQImei36() + "\n" +
                "openid: " + loginret.open_id + "\n" +
                "pf: " + loginret.pf + "\n" +
                "pfkey: " + loginret.pf_key + "\n" +
                "防沉迷时长(秒，每5分钟刷新一次)：" +
                AntiAddictManager.getInstance().getAgeLevel();
        return result;
    }

    // 渠道
    public String getChannel() {
        String channel = d.k().g();
        return channel;
    }


    // 设置生产环境
    public void setProductionDomain() {
        PrefStore.put("key_debug_http_domain", "https://ysdk.qq.com");
    }

}
