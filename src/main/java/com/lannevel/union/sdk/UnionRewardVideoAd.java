/*
 * Declares the handle of a loaded rewarded video, which showRewardVideoAd shows on an activity. It
 * also declares its load listener and the lifecycle listener set through its setter.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.feed.AdInfo;

/**
 * A loaded rewarded video ad of one network.
 */
public interface UnionRewardVideoAd {
    String getId();

    void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener);

    UnionRewardAdInteractionListener getAdInteractionListener();

    int getProType();

    String getCpm();

    void setAdInfo(AdInfo adInfo);

    AdInfo getAdInfo();

    boolean isClose();

    String getCacheTime();

    boolean isApp();

    String getWfSort();

    void showRewardVideoAd(Activity activity);

    String source();

    boolean isValid();

    interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        /**
         * Delivers a single ad; AdCacheStore adds such ads one at a time to its sorted reward
         * caches.
         */
        void onLoad(UnionRewardVideoAd ad);
    }

    interface UnionRewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        /**
         * rewardVerify, rewardAmount and rewardName come together in one call.
         */
        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);

        void onSkippedVideo();
    }
}
