// Stand-in for the ad network SDK class com.qq.e.ads.banner2.UnifiedBannerADListener: the banner callbacks.
package com.qq.e.ads.banner2;

import com.qq.e.comm.util.AdError;

public interface UnifiedBannerADListener {
    default void onADClicked() { }
    default void onADClosed() { }
    default void onADExposure() { }
    default void onADLeftApplication() { }
    default void onADReceive() { }
    default void onNoAD(AdError p0) { }
}
