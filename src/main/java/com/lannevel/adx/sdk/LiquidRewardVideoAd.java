/*
 * Declares what a loaded reward video ad offers, with its listener interfaces.
 */
package com.lannevel.adx.sdk;

import android.app.Activity;

import java.util.List;

/**
 * A reward video ad from the ad exchange.
 */
public interface LiquidRewardVideoAd {

    String getCacheTime();

    boolean isApp();

    String getCpm();

    String getId();

    int getType();

    String getPayload();

    String source();

    List<String> getAdxBackupList();

    String getUuid();

    String getExtraInfo();

    void showRewardVideoAd(Activity activity, boolean mute);

    void setInteractionListener(InteractionListener listener);

    InteractionListener getInteractionListener();

    void setDownloadListener(LiquidAdDownloadListener listener);

    LiquidAdDownloadListener getDownloadListener();

    /**
     * During AdRequestDispatcher.showRewardVideo these are called in order: onAdShow when the
     * video starts, onAdClick(0) on a tap, onVideoComplete then onRewardVerify when it ends, and
     * onAdClose when the close text is tapped.
     */
    interface InteractionListener {
        void onAdShow();

        void onAdClick(int clickArea);

        void onAdClose();

        void onRewardVerify();

        void onVideoComplete();
    }

    /**
     * onLoad gets a single ad built from the first bid.
     */
    interface RewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(LiquidRewardVideoAd ad);
    }
}
