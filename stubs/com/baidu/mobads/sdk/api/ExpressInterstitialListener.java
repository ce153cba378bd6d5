// Stand-in for the ad network SDK class com.baidu.mobads.sdk.api.ExpressInterstitialListener: the interstitial callbacks.
package com.baidu.mobads.sdk.api;

/**
 * Every callback defaults to an empty body, so implementers override only those they need.
 */
public interface ExpressInterstitialListener {
    default void onADExposed() { }
    default void onADExposureFailed() { }
    default void onADLoaded() { }
    default void onAdCacheFailed() { }
    default void onAdCacheSuccess() { }
    default void onAdClick() { }
    default void onAdClose() { }
    default void onAdFailed(int p0, String p1) { }
    default void onLpClosed() { }
    default void onNoAd(int p0, String p1) { }
    default void onVideoDownloadFailed() { }
    default void onVideoDownloadSuccess() { }
}
