// Stand-in for the ad network SDK class com.qq.e.ads.nativ.NativeADMediaListener: the self-rendered ad video callbacks.
package com.qq.e.ads.nativ;

import com.qq.e.comm.util.AdError;

public interface NativeADMediaListener {
    default void onVideoClicked() { }
    default void onVideoCompleted() { }
    default void onVideoError(AdError p0) { }
    default void onVideoInit() { }
    default void onVideoLoaded(int p0) { }
    default void onVideoLoading() { }
    default void onVideoPause() { }
    default void onVideoReady() { }
    default void onVideoResume() { }
    default void onVideoStart() { }
    default void onVideoStop() { }
}
