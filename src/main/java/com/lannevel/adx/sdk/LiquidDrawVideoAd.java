/*
 * Declares what a loaded draw video ad offers the app, and the three callback interfaces around
 * it.
 */
package com.lannevel.adx.sdk;

import android.view.View;

import java.util.List;

/**
 * A draw (full-screen feed) video ad from the ad exchange.
 */
public interface LiquidDrawVideoAd {

    String getId();

    int getType();

    View getView();

    String getActiveText();

    void startVideo();

    String getTitle();

    String getDescription();

    double getDuration();

    String getIconUrl();

    String getVideoUrl();

    String getPayload();

    String getUuid();

    String getExtraInfo();

    void render();

    void setInteractionListener(InteractionListener listener);

    void setDownloadListener(LiquidAdDownloadListener listener);

    void setVideoCallbackListener(VideoCallbackListener videoCallbackListener);

    void setCanInterruptVideoPlay(boolean canInterruptVideoPlay);

    void destroy();

    interface InteractionListener {
        void onAdClicked(View view, int type);

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String msg, int code);

        void onAdShow(View view, int type);
    }

    interface VideoCallbackListener {
        void onVideoAdStartPlay();

        void onVideoAdComplete();

        void onVideoError(int code, int extra);
    }

    /**
     * AdRequestDispatcher.requestDrawVideoAd calls these on the main thread: onLoad with one ad
     * per returned bid and never an empty list, or onError with one of its ERROR_ codes.
     */
    interface DrawVideoAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidDrawVideoAd> ads);
    }
}
