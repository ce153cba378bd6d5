// Stand-in for the ad network SDK class com.heytap.msp.mobad.api.listener.IRewardVideoAdListener: the rewarded video callbacks.
package com.heytap.msp.mobad.api.listener;

/**
 * Every callback here has an empty default body, so an implementation may override only some.
 */
public interface IRewardVideoAdListener {
    default void onAdClick(long p0) { }
    default void onAdFailed(String p0) { }
    default void onAdFailed(int p0, String p1) { }
    default void onAdSuccess() { }
    default void onLandingPageClose() { }
    default void onLandingPageOpen() { }
    default void onReward(Object... p0) { }
    default void onVideoPlayClose(long p0) { }
    default void onVideoPlayComplete() { }
    default void onVideoPlayError(String p0) { }
    default void onVideoPlayStart() { }
}
