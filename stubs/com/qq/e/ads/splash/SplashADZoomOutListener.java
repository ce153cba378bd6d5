// Stand-in for the ad network SDK class com.qq.e.ads.splash.SplashADZoomOutListener: the splash callbacks.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Every callback does nothing by default here, and isSupportZoomOut gives false; in the SDK each
 * one is abstract.
 */
public interface SplashADZoomOutListener {
    default boolean isSupportZoomOut() { return false; }
    default void onADClicked() { }
    default void onADDismissed() { }
    default void onADExposure() { }
    default void onADLoaded(long p0) { }
    default void onADPresent() { }
    default void onADTick(long p0) { }
    default void onNoAD(AdError p0) { }
    default void onZoomOut() { }
    default void onZoomOutPlayFinish() { }
}
