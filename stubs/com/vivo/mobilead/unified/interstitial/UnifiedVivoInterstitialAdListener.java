// Stand-in for the ad network SDK class com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener: the video interstitial callbacks.
package com.vivo.mobilead.unified.interstitial;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoInterstitialAdListener {
    default void onAdClick() { }
    default void onAdClose() { }
    default void onAdFailed(VivoAdError p0) { }
    default void onAdReady() { }
    default void onAdShow() { }
}
