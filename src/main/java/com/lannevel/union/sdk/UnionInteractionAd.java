/*
 * Declares the handle of a loaded interstitial ad with its load and interaction listeners. It
 * wraps one network SDK object, reachable through typed getters, and is driven by render, resume
 * and release.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.feed.AdInfo;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.List;

/**
 * A loaded interstitial ad of one network; render shows it over the current activity.
 */
public interface UnionInteractionAd {
    int getType();

    void render();

    boolean isValid();

    UnifiedInterstitialAD getUnifiedInterstitialAD();

    /**
     * Only the UnifiedInterstitialAD and ExpressInterstitialAd objects can be set on the handle;
     * the KsInterstitialAd and TTFullScreenVideoAd ones are read-only here.
     */
    void setUnifiedInterstitialAD(UnifiedInterstitialAD ad);

    KsInterstitialAd getKsInterstitialAd();

    ExpressInterstitialAd getBdExpressInterstitialAd();

    void setBdExpressInterstitialAd(ExpressInterstitialAd ad);

    /**
     * A TTFullScreenVideoAd backs this network's interstitial, matching the tt branch of
     * AdCacheStore.loadInteractionBidding, which calls loadInteractionVideoAd.
     */
    TTFullScreenVideoAd getTTFullScreenVideoAd();

    String getSource();

    String getCacheTime();

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    void resume();

    void release();

    String getTitle();

    String source();

    String getCpm();

    String getWfSort();

    interface UnionInteractionAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionInteractionAd> ads);
    }

    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdClose();

        void onRenderSuccess(View view, float width, float height);

        void onRenderFail(View view, String message, int code);
    }
}
