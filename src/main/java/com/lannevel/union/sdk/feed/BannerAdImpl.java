/*
 * Holds either a gdt UnifiedBannerView or a tt TTNativeExpressAd, together with the AdInfo, and
 * judges validity by the time since this wrapper was created.
 */
package com.lannevel.union.sdk.feed;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * Wraps one banner of one network: a gdt banner view (set by its loader once loaded) or a tt
 * express ad.
 */
public final class BannerAdImpl implements UnionBannerAd {
    /**
     * The validity clock starts when this object is built, not when the network delivered the ad.
     */
    private final long createTime = System.currentTimeMillis();
    private AdInfo adInfo;
    public UnifiedBannerView bannerView;
    public TTNativeExpressAd ttNativeExpressAd;

    /**
     * Leaves adInfo and both ads null. Until bannerView and setAdInfo are set from outside, getCpm
     * gives "0", getSource gives null and getView gives null.
     */
    public BannerAdImpl(UnionAdSlot slot) {
    }

    public BannerAdImpl(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot slot) {
        this.ttNativeExpressAd = ad;
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String getCpm() {
        return adInfo != null ? adInfo.cpm : "0";
    }

    @Override
    public String getSource() {
        return adInfo != null ? adInfo.source : null;
    }

    @Override
    public boolean isValid() {
        // A validTime of 0 or less falls back to ten minutes (600000 ms). With validTime 30000,
        // the ad turns invalid 30 s after this object was made.
        long validTime = adInfo != null && adInfo.validTime > 0 ? adInfo.validTime : 10 * 60 * 1000;
        return System.currentTimeMillis() - createTime < validTime;
    }

    @Override
    public View getView() {
        // The gdt view is preferred when both ads are set. The tt view is asked of the ad on each
        // call.
        if (bannerView != null) {
            return bannerView;
        }
        return ttNativeExpressAd != null ? ttNativeExpressAd.getExpressAdView() : null;
    }
}
