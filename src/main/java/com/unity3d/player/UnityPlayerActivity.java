/*
 * Hosts the game's window and holds every other start-up step behind the privacy verdict. onCreate
 * installs an empty FrameLayout, listens for the local "logout" broadcast and asks
 * HandlePrivacyUtils for a verdict; both agree callbacks lead to onConsent. onConsent starts
 * reporting, then three asynchronous jobs that do not wait on each other: the OAID request whose
 * callback sets up the ads, the remote config fetch, and the update check. isAdInit is the state
 * other code reads, and onDestroy saves the drop state before it removes the receiver.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.UnityInteractHelper;
import com.android.ad.AdManager;
import com.android.utils.APKUpdateUtils;
import com.android.utils.ConfigHelper;
import com.android.utils.DimenUtil;
import com.android.utils.HandlePrivacyUtils;
import com.android.utils.OAIDUtils;
import com.android.utils.ReportUtils;
import com.android.utils.TTSafeSDKUtils;
import com.appbox.baseutils.ContentBinder;
import com.lannevel.union.sdk.bidding.AdDropManager;

/**
 * The launcher activity, where the game runs. It first runs the privacy gate; once the user has
 * agreed (now or at an earlier start) it sets going what the app runs after consent, and on a
 * refusal it finishes. The ad SDKs start once the OAID is known (they are handed it), then the
 * feed and banner preloads that wait on isAdInit run. The anti-addiction dialog closes the game
 * with a local "logout" broadcast.
 */
public class UnityPlayerActivity extends Activity {
    /**
     * Static so other code can read it without the activity. It turns true only inside the OAID
     * callback, after init returns, and the shown code never sets it back to false, not even in
     * onDestroy.
     */
    public static boolean isAdInit;

    /**
     * Held in a field so that onDestroy unregisters the same instance that onCreate registered.
     */
    private final BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        // Registered before the privacy dialog is shown, so a logout that arrives at any later
        // point finishes the activity.
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, new IntentFilter("logout"));
        // The screen switch of the last config pulled applies from the first frame.
        if (ConfigHelper.isForbidScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // Earlier agreement and fresh agreement run the same onConsent. Refusal ends the activity
        // before anything in onConsent has started.
        HandlePrivacyUtils.handleUserAgreement(this, new HandlePrivacyUtils.OnPrivacyListener() {
            @Override
            public void onAgreeAlready() {
                onConsent();
            }

            @Override
            public void onAgreeAndEnter() {
                onConsent();
            }

            @Override
            public void onRefuseAndExist() {
                finish();
            }

            // The policy and user-rule links do nothing here.
            @Override
            public void onClickPrivacy() {
            }

            @Override
            public void onClickUserRule() {
            }
        });
    }

    @Override
    protected void onDestroy() {
        // the ad units' drop counts and replacements, kept for the next start (AdUnionTool loads them)
        AdDropManager.saveDropState();
        // Pairs with the registration in onCreate; without it the broadcast manager would keep a
        // reference to this finished activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    private void onConsent() {
        // Runs before sendCachedEvents, so the cached events go out through a reporter that has
        // already been set up.
        ReportUtils.init();
        ReportUtils.sendCachedEvents();
        // Ad setup waits for this callback. isAdInit is set between init and the preloads, so any
        // code that checks it during the preloads already sees true.
        OAIDUtils.instance().requestQAIDConf(true, new OAIDUtils.LoadOAIDListener() {
            @Override
            public void onLoad() {
                AdManager.getInstance().init();
                isAdInit = true;
                AdManager.getInstance().preLoadAd();
                // the banner across the screen, its height the ad's own (0)
                AdManager.getInstance().preLoadBannerAd((int) DimenUtil.getScreenWidthDp(UnityPlayerActivity.this), 0);
            }
        });
        // The fetched config can only add FLAG_SECURE and never clears it. A flag set in onCreate
        // from the earlier config therefore stays, even if the new config has forbid_screen off.
        ConfigHelper.getConfigEntity(this, new ConfigHelper.ConfigCallback() {
            @Override
            public void onSuccess(ConfigHelper.ConfigEntity result) {
                if (result.forbid_screen) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
                }
                // Passes whatever UnityInteractHelper.mUserId holds at the moment the config
                // arrives.
                if (result.hs_flag) {
                    TTSafeSDKUtils.initSafeSDK(UnityPlayerActivity.this, UnityInteractHelper.mUserId);
                }
            }

            // A failed fetch leaves the window flags as onCreate set them.
            @Override
            public void onError(Exception e) {
            }
        });
        // Runs at once, alongside the OAID and config requests, with the channel read by
        // ContentBinder.
        APKUpdateUtils.instance().checkUpdate(this, ContentBinder.getChannel(this));
    }
}
