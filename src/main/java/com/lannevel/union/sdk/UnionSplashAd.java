/*
 * Declares the handle of a loaded splash ad, which render places into a container. It has typed
 * getters and setters for each network's own splash object, plus a separate view for the vivo one.
 * Its load listener also hears timeouts and zoom-out.
 */
package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.feed.AdInfo;
import com.qq.e.ads.splash.SplashAD;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;

/**
 * A loaded splash ad of one network; render puts it into a container.
 */
public interface UnionSplashAd {
    String source();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String getCacheTime();

    String getCpm();

    String getWfSort();

    boolean isValid();

    boolean render(ViewGroup container);

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    CSJSplashAd getTTSplashAd();

    KsSplashScreenAd getKsSplashAd();

    SplashAD getSplashAD();

    void setSplashAd(SplashAD splashAd);

    SplashAd getBdSplashAd();

    void setBdSplashAd(SplashAd splashAd);

    UnifiedVivoSplashAd getVivoSplashAd();

    void setVivoSplashAd(UnifiedVivoSplashAd splashAd);

    View getVivoSplashView();

    void setVivoSplashAdView(View view);

    interface UnionSplashAdListener {
        void onError(int code, String message);

        /**
         * AdCacheStore's own splash listeners ignore this, since its splash request keeps its own
         * timer.
         */
        void onTimeout();

        /**
         * A query rather than an event: AdCacheStore's caching listener answers false, and its
         * load listener passes the caller's answer through.
         */
        boolean isSupportZoomOut();

        void onZoomOut();

        void onLoad(UnionSplashAd ad);
    }

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdSkip();

        void onAdTimeOver();
    }
}
