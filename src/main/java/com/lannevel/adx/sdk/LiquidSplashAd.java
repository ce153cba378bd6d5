/*
 * Declares what a loaded splash ad offers, with its listener interfaces.
 */
package com.lannevel.adx.sdk;

import android.view.View;

/**
 * A splash ad from the ad exchange.
 */
public interface LiquidSplashAd {

    View getView();

    int getType();

    String getUuid();

    String getExtraInfo();

    void setInteractionListener(InteractionListener listener);

    void setDownloadListener(LiquidAdDownloadListener listener);

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdSkip();

        void onAdTimeOver();
    }

    /**
     * AdRequestDispatcher.requestSplashAd asks for one ad and calls onLoad with an ad built from
     * the first bid only.
     */
    interface SplashAdListener {
        void onError(int code, String message);

        void onLoad(LiquidSplashAd ad);
    }
}
