/*
 * Declares the handle of a loaded full-screen video ad, which showFullScreenVideoAd shows on an
 * activity. It also declares its load listener and the lifecycle listener that is kept through its
 * setter and getter.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.feed.AdInfo;

/**
 * A loaded full-screen video ad of one network.
 */
public interface UnionFullScreenVideoAd {
    String getId();

    void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener);

    UnionFullScreenAdInteractionListener getAdInteractionListener();

    String getCpm();

    void setAdInfo(AdInfo adInfo);

    AdInfo getAdInfo();

    boolean isClose();

    String getCacheTime();

    boolean isApp();

    String getWfSort();

    void showFullScreenVideoAd(Activity activity);

    String source();

    boolean isValid();

    interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        /**
         * One ad per load, unlike the list-based banner, feed, draw and interstitial listeners.
         */
        void onLoad(UnionFullScreenVideoAd ad);
    }

    interface UnionFullScreenAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        /**
         * Carries the reward check with its amount and name, the same event the reward video
         * listener has.
         */
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }
}
