/*
 * Wraps YSDKApi guest login and its anti-addiction callbacks. init registers, once, a user
 * listener that reacts to login result flags and an anti-addiction listener whose instructions
 * open either a dialog or a web popup over the current activity. Three static fields link the
 * callbacks: retry counts flag-3000 results, is_close records that the register window has been
 * closed, and mAntiAddictExecuteState stops a second instruction from showing while one is up.
 * startTimer and stopTimer pass game start and end to YSDKApi.
 */
package com.android.utils;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.BaseApplication;
import com.android.utils.dialog.DialogHelper;
import com.appbox.baseutils.LogUtils;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.listener.AntiRegisterWindowCloseListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.module.user.WakeupRet;
import com.unity3d.player.R;

public class YSDKUtils {
    private static final String TAG = "YSDKUtils";

    /**
     * Set before any YSDKApi call in init, so it stays true even if one of those calls throws.
     */
    public static boolean isInit;

    private YSDKUtils() {
    }

    public static void init() {
        if (isInit) {
            return;
        }
        isInit = true;
        YSDKApi.init();
        YSDKApi.setAntiAddictLogEnable(false);
        YSDKApi.setUserListener(new UserListener() {
            @Override
            public void OnWakeupNotify(WakeupRet ret) {
            }

            @Override
            public void OnRelationNotify(UserRelationRet ret) {
            }

            @Override
            public void OnLoginNotify(UserLoginRet ret) {
                LogUtils.log(TAG, "OnLoginNotify  " + ret.toString());
                // Flag 3103 tracks u_show_register_dialog and shows a long toast; 3101 and 3000
                // are handled below and any other flag is only logged.
                if (ret.flag == 3103) {
                    MultiProcessBoxTracker.onEvent("u_show_register_dialog", null);
                    Toast.makeText(BaseApplication.getContext(), "您的账号没有进行实名认证，请完成实名认证后重试", Toast.LENGTH_LONG).show();
                } else if (ret.flag == 3101) {
                    // is_close is never reset in this class, so after the register window has
                    // closed once, every later 3101 result shows the dialog.
                    if (is_close) {
                        DialogHelper.showATDialog();
                    }
                } else if (ret.flag == 3000) {
                    // Only flag 3000 counts as a retry. With login refusing at 3, that allows the
                    // first call plus two retries.
                    retry++;
                    login();
                }
            }
        });
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(AntiAddictRet ret) {
                LogUtils.log(TAG, "onLoginLimitNotify   " + ret.toString());
                executeInstruction(ret);
            }

            @Override
            public void onTimeLimitNotify(AntiAddictRet ret) {
                LogUtils.log(TAG, "onTimeLimitNotify   " + ret.toString());
                // Time-limit notices with a nonzero ret are ignored, while login-limit notices run
                // whatever their ret.
                if (ret.ret != 0) {
                    return;
                }
                executeInstruction(ret);
            }
        });

        YSDKApi.setAntiRegisterWindowCloseListener(new AntiRegisterWindowCloseListener() {
            @Override
            public void onWindowClose() {
                is_close = true;
            }
        });
    }

    /**
     * Types 1 and 2 set this from showATDialog's result; type 3 sets it directly and its close
     * button clears it.
     */
    private static boolean mAntiAddictExecuteState = false;
    private static int retry = 0;
    private static boolean is_close = false;

    /**
     * Only types 1, 2 and 3 act; any other type falls through the switch untouched. Each
     * instruction shown is reported back with the current time.
     */
    private static void executeInstruction(AntiAddictRet arg) {
        final int modal = arg.modal;
        final int type = arg.type;
        //执行指令
        switch (type) {
            case 1:
            case 2:
                if (!mAntiAddictExecuteState) {
                    // A false result leaves the state false, so the next instruction can try
                    // again; the report is sent either way.
                    mAntiAddictExecuteState = DialogHelper.showATDialog(arg);
                    YSDKApi.reportAntiAddictExecute(arg, System.currentTimeMillis());
                }
                break;
            case 3:
                if (!mAntiAddictExecuteState) {
                    Activity activity = ActivityManagerUtils.getInstance().getCurrentActivity();
                    // With no current activity the instruction is dropped unreported and the state
                    // stays false.
                    if (activity == null) {
                        return;
                    }
                    mAntiAddictExecuteState = true;
                    View mQuitView = View.inflate(activity, R.layout.pop_window_web_layout, null);
                    WebView mQuitwebView = (WebView) mQuitView.findViewById(R.id.pop_window_webview);
                    mQuitwebView.getSettings().setJavaScriptEnabled(true);
                    mQuitwebView.setWebViewClient(new WebViewClient());
                    mQuitwebView.loadUrl(arg.url);
                    // A fixed 1000 by 1000 pixel window with JavaScript on, and outside touches
                    // are not set to dismiss it, so its own close button is what closes it.
                    final PopupWindow mQuitWin = new PopupWindow(mQuitView, 1000, 1000);
                    mQuitWin.setTouchable(true);
                    mQuitWin.setOutsideTouchable(false);
                    mQuitWin.setBackgroundDrawable(new BitmapDrawable());
                    Button mQuitBack = (Button) mQuitView.findViewById(R.id.pop_window_close);
                    mQuitBack.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Modal 1 also logs the user out before the popup closes.
                            if (modal == 1) {
                                YSDKApi.logout();
                            }
                            mQuitWin.dismiss();
                            mAntiAddictExecuteState = false;
                        }
                    });
                    mQuitWin.showAtLocation(mQuitView, Gravity.CENTER, 0, 0);

                    YSDKApi.reportAntiAddictExecute(arg, System.currentTimeMillis());
                }
                break;

        }
    }

    /**
     * init runs here if needed, so login can be the first call into this class.
     */
    public static void login() {
        if (!isInit) {
            init();
        }
        // Gives up once three failed logins (flag 3000) have been counted.
        if (retry >= 3) {
            return;
        }
        MultiProcessBoxTracker.onEvent("u_click_antian_login", null);
        YSDKApi.login(ePlatform.Guest);
    }

    /**
     * Passes straight to YSDKApi without checking isInit, as does stopTimer.
     */
    public static void startTimer() {
        YSDKApi.setAntiAddictGameStart();
    }

    public static void stopTimer() {
        YSDKApi.setAntiAddictGameEnd();
    }

}
