// Stand-in for the ad network SDK class com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener: the splash callbacks.
package com.vivo.mobilead.unified.splash;

import android.view.View;
import com.vivo.mobilead.unified.base.VivoAdError;

public interface UnifiedVivoSplashAdListener {
    default void onAdClick() { }
    default void onAdFailed(VivoAdError p0) { }
    default void onAdReady(View p0) { }
    default void onAdShow() { }
    default void onAdSkip() { }
    default void onAdTimeOver() { }
}
