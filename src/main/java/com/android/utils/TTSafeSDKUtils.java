/*
 * Starts a security SDK for the Unity activity when AppConfigManager supplies both an app id and a
 * license string, and passes the device token from its callback to C# as onGetHSToken. The same
 * callback reports a first_enter event, and reportByMS sends other named events under the appId
 * that initSafeSDK last stored, empty before it runs.
 */
package com.android.utils;

import android.text.TextUtils;

import com.android.UnityInteractHelper;
import com.android.appconfig.AppConfigManager;
import com.appbox.baseutils.LogUtils;
import com.unity3d.player.UnityPlayerActivity;
import com.volcengine.mobsecBiz.metasec.ml.u117a_2;
import com.volcengine.mobsecBiz.metasec.ml.u856_2;

public class TTSafeSDKUtils {
    private static final String TAG = "unity_TTSafeSDKUtils";

    private static String appId = "";
    /**
     * Null until a non-empty token arrives, so getDev_token can return null.
     */
    private static String dev_token;
    private static String licenseStr = "";

    public class SceneName {
        public static final String SCENE_WITHDRAW = "withdraw";
        public static final String SCENE_LOGIN = "login";
        public static final String SCENE_WATCH_AD = "watchAd";
    }

    /**
     * The fields keep the values just read even when one is empty and the SDK is not started.
     */
    public static void initSafeSDK(final UnityPlayerActivity activity, String uid) {
        appId = AppConfigManager.getInstance().getHuoShanSafeSDK();
        licenseStr = AppConfigManager.getInstance().getHuoShanSDKLicenseStr();

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(licenseStr)) {
            return;
        }

        initMetaSec(activity, uid);
    }

    private static void initMetaSec(final UnityPlayerActivity activity, String uid) {
        final u856_2 config = new u856_2.u856_3(appId, licenseStr, 99999)
                .ࡖ(uid)
                //设备 token 获取后回调
                .ࡖ(new com.volcengine.mobsecBiz.metasec.u856.u856_2() {
                    // Receives the device token and hands it to onRegisterSuccess.
                    @Override
                    public void ࡖ(String s) {
                        LogUtils.log(TAG, "initMetaSec onTokenLoaded：" + s);
                        onRegisterSuccess(activity, s);
                    }
                }).ࡖ();
        u117a_2.ࡖ(activity.getApplicationContext(), config);
    }

    /**
     * An empty token keeps the previous dev_token; the C# call then sends whatever dev_token
     * holds, possibly null.
     */
    private static void onRegisterSuccess(final UnityPlayerActivity activity, String deviceToken) {
        try {
            if (!TextUtils.isEmpty(deviceToken)) {
                dev_token = deviceToken;
            }
            u117a_2.ࡖ(appId).ࡖ("first_enter");//上报事件

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.log(TAG, "onRegisterSuccess onGetHSToken：" + dev_token);
                    UnityInteractHelper.JavaCallCSharp("onGetHSToken", dev_token);
                }
            });
        } catch (Exception e) {
            // An exception from the event report also skips the C# callback.
            LogUtils.log(TAG, "onRegisterSuccess error：" + e.getMessage());
        }
    }

    public static void reportByMS(String eventName) {
        try {
            // Exceptions are swallowed, so callers get no sign that a report failed.
            u117a_2.ࡖ(appId).ࡖ(eventName);
        } catch (Exception e) {
        }
    }

    public static String getDev_token() {
        LogUtils.log(TAG, "dev_token=" + dev_token);
        return dev_token;
    }
}
