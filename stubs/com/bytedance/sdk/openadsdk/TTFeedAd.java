// Stand-in for the ad network SDK class com.bytedance.sdk.openadsdk.TTFeedAd: a self-rendered feed ad, with its video callbacks.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTFeedAd extends TTNativeAd {
    public interface VideoAdListener {
        default void onProgressUpdate(long p0, long p1) { }
        default void onVideoAdComplete(TTFeedAd p0) { }
        default void onVideoAdContinuePlay(TTFeedAd p0) { }
        default void onVideoAdPaused(TTFeedAd p0) { }
        default void onVideoAdStartPlay(TTFeedAd p0) { }
        default void onVideoError(int p0, int p1) { }
        default void onVideoLoad(TTFeedAd p0) { }
    }

    public TTFeedAd(Context context) {
        super(context);
    }

    /**
     * This stub drops the listener, so no video callback ever fires.
     */
    public void setVideoAdListener(VideoAdListener listener) {
    }
}
