package com.weltaria.xyfdc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.user.UserApi;
import app.util.PrefStore;

import com.android.utils.YSDKUtils;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/**
 * Starts the program as a fresh install does: the server stand-in first, then the real
 * application and the launcher activity, and prints its first screen (the privacy dialog); then
 * agrees and plays the game's part, YSDKUtils.init() and login(), and prints the guest login.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() {
        StandInServer.start();
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first != null && first.isShowing());
        System.out.println("== first screen ==");
        print(first.getWindow().getDecorView());

        // the user agrees; the game (the host) then starts the game SDK and logs in as a guest,
        // the SDK's requests going to the stand-in's plain http domain
        first.findViewById(R.id.txt_agree).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PrefStore.put("key_debug_http_domain", "http://ysdk.qq.com");
        FreshGameSdk.nativeLibraryDir();
        YSDKUtils.init();
        YSDKUtils.login();
        Waits.until("the guest login", () -> !UserApi.getInstance().getLoginRecord().open_id.isEmpty());
        UserLoginRet login = UserApi.getInstance().getLoginRecord();
        System.out.println("== the game's guest login ==");
        System.out.println("open id " + login.open_id + ", flag " + login.flag + ", pf " + login.pf);
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
