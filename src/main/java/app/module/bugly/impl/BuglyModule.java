/*
 * Sets up Bugly crash reporting when ModuleManager loads this module, unless a stored switch turns
 * it off. Its crash callbacks add the SDK version and an extra message to each report, plus extra
 * bytes. These come from a listener set through setListener, or from BuglyNative when no listener
 * is set. It also tags reports with the logged-in user's open_id and writes SDK info to
 * preferences on a pool thread.
 */
package app.module.bugly.impl;

import app.storage.Logger2;
import app.device.DeviceInfo2;
import app.module.BaseModule;
import app.module.bugly.BuglyDelegate;
import app.module.bugly.BuglyNative;
import app.user.UserLoginListener;
import app.user.UserApi;
import app.thread.ThreadManager;

import android.app.Activity;
import android.content.SharedPreferences;

import com.tencent.bugly.opengame.crashreport.CrashReport;
import com.tencent.ysdk.module.bugly.BuglyListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.g.a_2;

import java.util.HashMap;
import java.util.Map;

/**
 * BuglyModule
 * bugly模块
 */
public class BuglyModule extends BaseModule implements BuglyDelegate{

    /**
     * Replaced by setListener; while null, both crash callbacks fall back to BuglyNative.
     */
    private BuglyListener buglyListener = null;

    public BuglyModule() {
        // Used only if register is given no name; ModuleManager always passes "bugly" anyway.
        moduleName = "bugly";
    }

    /**
     * Listener first, else native data. If the native method is not linked, an empty byte array is
     * returned instead.
     */
    private byte[] crashExtData() {
        byte[] result = null;
        Logger2.i("YSDK_DOCTOR", "OK-OnCrashExtDataNotify");
        if (buglyListener != null) {
            Logger2.i("YSDK_BUGLY", "mBuglyListener.OnCrashExtDataNotify");
            result = buglyListener.OnCrashExtDataNotify();
        } else {
            try {
                Logger2.i("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtDataNotify");
                result = BuglyNative.getExtData();
            } catch (UnsatisfiedLinkError e) {
                result = "".getBytes();
                Logger2.e("YSDK_DOCTOR", "ERROR-BuglyListener not set");
            }
        }
        return result;
    }
    /**
     * Same order as crashExtData; if the native method is not linked, the result stays "".
     */
    private String crashExtMessage() {
        String result = "";
        Logger2.i("YSDK_DOCTOR", "OK-OnCrashExtMessageNotify");
        if (buglyListener != null) {
            Logger2.i("YSDK_BUGLY", "mBuglyListener.OnCrashExtMessageNotify");
            result = buglyListener.OnCrashExtMessageNotify();
        } else {
            try {
                Logger2.i("YSDK_BUGLY", "BuglyNativeListener.OnCrashExtMessageNotify");
                result = BuglyNative.getExtMessage();
            } catch (UnsatisfiedLinkError e) {
                Logger2.e("YSDK_DOCTOR", "ERROR-BuglyListener not set");
            }
        }
        return result;
    }

    @Override
    public void onLoad() {
        super.onLoad();

        // Switch defaults to on. When off, onLoad returns before any setup, yet the module is
        // still registered, so setListener succeeds but no callbacks ever fire.
        boolean isUseBugly = a_2.a("YSDK_BUGLY_SWITCH", true);
        if(!isUseBugly) {
            Logger2.e("YSDK_BUGLY", "bugly module is closed!");
            return;
        }
        CrashReport.setDeviceModel(d.k().e(), DeviceInfo2.getModel());
        // 配置用户策略
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(d.k().e());// 获取用户策略信息类
        strategy.setAppPackageName("com.tencent.ysdk");
        strategy.setAppVersion(d.k().p());
        strategy.setAppChannel(d.k().f());// 设置渠道
        // 5000 ms delay before reporting.
        strategy.setAppReportDelay(5000);// 延迟5秒上报

        // Both callbacks are synchronized on this callback object, so crashes reported from
        // several threads are handled one at a time.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map onCrashHandleStart(int category, String errorType, String errorMessage, String errorStack) {
                logCrash(category, errorType, errorMessage, errorStack);
                Map map = super.onCrashHandleStart(category, errorType, errorMessage, errorStack);
                // The parent may return null; a fresh map ensures ysdkver and extmsg are always
                // attached.
                if(null == map) {
                    map = new HashMap();
                }
                // 添加ysdk版本和扩展信息
                map.put("ysdkver", d.k().p());
                String extMsg = crashExtMessage();
                map.put("extmsg", extMsg);
                return map;
            }
            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int category, String errorType, String errorMessage, String errorStack) {
                logCrash(category, errorType, errorMessage, errorStack);
                byte[] extData = crashExtData();
                return extData;
            }

        });
        // 初始化bugly
        String appId = d.k().n();
        // The app id comes from the same getter that ModuleManager checks for "user_qq".
        CrashReport.initCrashReport(d.k().e(), appId, false,
                strategy);
        // On every login notification, the Bugly user id is set to that login's open_id, so later
        // reports carry the current user.
        UserApi.addInnerListener(new UserLoginListener() {
            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                CrashReport.setUserId(ret.open_id);
            }
        });

        // 更新SDK属性
        ThreadManager.getInstance().execute(new Runnable(){
            @Override
            public void run() {
                SharedPreferences sdkInfos = d.k().e()
                        .getSharedPreferences("BuglySdkInfos", Activity.MODE_PRIVATE);
                SharedPreferences.Editor editor = sdkInfos.edit();
                editor.putString("YOUR_BUGLY_SDK_APP_ID", d.k().p());
                editor.commit();
            }
        });

    }
    /**
     * Maps categories 0 to 3 to names for the log, and anything else stays "unknown"; for example,
     * category 2 logs "TypeName:JAVA_NATIVE".
     */
    private void logCrash(int category, String errorType, String errorMessage, String errorStack) {
        String name = "unknown";
        switch (category) {
            case 0:
                name = "JAVA_CRASH";
                break;
            case 1:
                name = "JAVA_CATCH";
                break;
            case 2:
                name = "JAVA_NATIVE";
                break;
            case 3:
                name = "JAVA_U3D";
                break;
        }
        Logger2.e(
                "YSDK_BUGLY",
                "Crash Happen Type:" + category + " TypeName:" + name);
        Logger2.e("YSDK_BUGLY", "errorType:" + errorType);
        Logger2.e("YSDK_BUGLY", "errorMessage:" + errorMessage);
        Logger2.e("YSDK_BUGLY", "errorStack:" + errorStack);
    }

    @Override
    public void setListener(BuglyListener l) {
        Logger2.i("YSDK_DOCTOR", "OK-setBuglyListener");
        buglyListener = l;
    }
}
