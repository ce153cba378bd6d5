/*
 * Runs the whole start in one test, and the order of its stages matters. The ad config and network
 * fill come before the launcher activity exists. The agree click comes before the game SDK starts,
 * and the login comes before the rewarded video. The later stages wait with Waits.until, which
 * keeps the main looper running, because the app answers on its own threads. Output goes to
 * standard out for reading; only the showing dialog and the reward are asserted.
 */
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

import com.android.ad.AdManager;
import com.android.ad.FreshAdStart;
import com.android.utils.YSDKUtils;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.AdNetworks;

/**
 * Starts the program as a fresh install does: the server stand-in first (its ad exchange with an
 * ad config, one ad network filling), then the real application and the launcher activity, and
 * prints its first screen (the privacy dialog); then agrees and plays the game's part,
 * YSDKUtils.init() and login(), and prints the guest login; then a rewarded video and what the
 * game heard.
 */
@RunWith(RobolectricTestRunner.class)
public class StartProgram {

    @Test
    public void start() throws Exception {
        // the exchange's http test server (its dev mode) has the ad config: the answer slot's
        // waterfall, on a network whose app id is in the config
        FreshAdStart.fresh("{\"code\":0,\"data\":{\"as\":{\"sid_n\":662100,\"sid_f\":662102,"
                + "\"appIds\":{\"vv\":\"vv-app\"},\"wf\":[{\"sid\":662100,\"so\":[{\"id\":\"vv\",\"si\":\"v1\","
                + "\"vat\":\"rw\",\"cpm\":\"5\",\"pos\":1}]}]}}}");
        // The id vv has to match the network named in the config's waterfall and appIds above, and
        // the fill is set before any app code runs.
        AdNetworks.fill("vv", 500);
        // setup() runs create, start, resume and the first layout, so the privacy dialog must
        // already be showing when it returns.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // getLatestDialog gives the most recently shown dialog, so a dialog shown after the
        // privacy one would be checked and printed instead.
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first != null && first.isShowing());
        System.out.println("== first screen ==");
        print(first.getWindow().getDecorView());

        // the user agrees; the game (the host) then starts the game SDK and logs in as a guest,
        // the SDK's requests going to the stand-in's plain http domain
        first.findViewById(R.id.txt_agree).performClick();
        // Runs what the agree click posted to the main looper, so its work is finished before the
        // SDK starts.
        shadowOf(Looper.getMainLooper()).idle();
        PrefStore.put("key_debug_http_domain", "http://ysdk.qq.com");
        FreshGameSdk.nativeLibraryDir();
        YSDKUtils.init();
        YSDKUtils.login();
        // The condition dereferences the login record and its open_id straight away, so both must
        // be non-null from the start; an empty open_id counts as not yet logged in.
        Waits.until("the guest login", () -> !UserApi.getInstance().getLoginRecord().open_id.isEmpty());
        UserLoginRet login = UserApi.getInstance().getLoginRecord();
        System.out.println("== the game's guest login ==");
        System.out.println("open id " + login.open_id + ", flag " + login.flag + ", pf " + login.pf);

        // the game shows a rewarded video once the ad SDK has its config
        Waits.until("the ad config", () -> AdManager.isInitEnd);
        // A thread-safe list, because the ad callbacks can add to it while the test thread reads
        // it in Waits.until and forEach.
        final List<String> heard = new CopyOnWriteArrayList<>();
        AdManager.getInstance().showRewardVideoAd(new AdManager.OnRewardAdListener() {
            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                heard.add("loaded (" + ad.source() + ")");
            }

            @Override
            public void onFullScreenLoad(UnionFullScreenVideoAd ad) {
                heard.add("full-screen video loaded");
            }

            @Override
            public void onAdShow() {
                heard.add("shown");
            }

            @Override
            public void onClose(boolean isReward) {
                heard.add("closed, reward verified " + isReward);
            }

            @Override
            public void onReward() {
                heard.add("reward");
            }

            @Override
            public void onError() {
                heard.add("error");
            }
        }, "start_program", false, 0);
        // An error also ends the wait, so a failed load stops early with the heard lines printed
        // and then fails the reward check, instead of running to the 20-second timeout.
        Waits.until("the video closed", () -> heard.stream().anyMatch(h -> h.startsWith("closed") || h.equals("error")));
        System.out.println("== the game's rewarded video ==");
        heard.forEach(System.out::println);
        assertTrue(heard.contains("reward"));
    }

    /**
     * Walks the tree depth-first in child order and prints each TextView, buttons included as
     * subclasses, that isShown(); that needs the view and every ancestor to be visible and
     * attached.
     */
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
