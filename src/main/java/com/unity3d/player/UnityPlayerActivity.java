package com.unity3d.player;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.utils.HandlePrivacyUtils;
import com.android.utils.ReportUtils;

/**
 * The launcher activity, where the game runs. It first runs the privacy gate; once the user has
 * agreed (now or at an earlier start) it sets going what the app runs after consent, and on a
 * refusal it finishes. The anti-addiction dialog closes the game with a local "logout" broadcast.
 */
public class UnityPlayerActivity extends Activity {
    public static boolean isAdInit;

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
        LocalBroadcastManager.getInstance(this).registerReceiver(logoutReceiver, new IntentFilter("logout"));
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
        LocalBroadcastManager.getInstance(this).unregisterReceiver(logoutReceiver);
        super.onDestroy();
    }

    private void onConsent() {
        ReportUtils.init();
        ReportUtils.sendCachedEvents();
    }
}
