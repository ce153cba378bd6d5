package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.android.utils.HandlePrivacyUtils;
import com.android.utils.ReportUtils;

/**
 * The launcher activity, where the game runs. It first runs the privacy gate; once the user has
 * agreed (now or at an earlier start) it sets going what the app runs after consent, and on a
 * refusal it finishes.
 */
public class UnityPlayerActivity extends Activity {
    public static boolean isAdInit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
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

    private void onConsent() {
        ReportUtils.init();
        ReportUtils.sendCachedEvents();
    }
}
