// Stand-in for the ad network SDK class com.baidu.mobads.sdk.api.SplashInteractionListener: the splash callbacks.
package com.baidu.mobads.sdk.api;

public interface SplashInteractionListener {
    default void onADLoaded() { }
    default void onAdCacheFailed() { }
    default void onAdCacheSuccess() { }
    default void onAdClick() { }
    default void onAdDismissed() { }
    default void onAdFailed(String p0) { }
    default void onAdPresent() { }
    default void onLpClosed() { }
}
