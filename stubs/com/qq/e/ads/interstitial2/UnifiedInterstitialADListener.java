// Stand-in for the ad network SDK class com.qq.e.ads.interstitial2.UnifiedInterstitialADListener: the interstitial callbacks.
package com.qq.e.ads.interstitial2;

import com.qq.e.comm.util.AdError;

/**
 * Every callback has an empty default body here; in the SDK each one is abstract and must be
 * implemented.
 */
public interface UnifiedInterstitialADListener {
    default void onADClicked() { }
    default void onADClosed() { }
    default void onADExposure() { }
    default void onADLeftApplication() { }
    default void onADOpened() { }
    default void onADReceive() { }
    default void onNoAD(AdError p0) { }
    default void onRenderFail() { }
    default void onRenderSuccess() { }
    default void onVideoCached() { }
}
