// Stand-in for the ad network SDK class com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener: the rewarded video callbacks.
package com.vivo.mobilead.unified.reward;

import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoRewardVideoAdListener {
    default void onAdClick() { }
    default void onAdClose() { }
    default void onAdFailed(VivoAdError p0) { }
    default void onAdReady() { }
    default void onAdShow() { }
    default void onRewardVerify() { }
}
