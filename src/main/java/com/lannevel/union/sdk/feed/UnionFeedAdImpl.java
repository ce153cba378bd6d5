/*
 * Each constructor stores one network's ad, plus its AdInfo except for the gdt express
 * constructor, and leaves every other ad field null. Which field is set therefore tells which
 * network the ad came from. getView gives a ready view only for gdt express, tt express and ks
 * ads. For adx, gdt native, tt feed and ssp ads it gives null. Validity counts from this object's
 * creation, with a ten-minute default when no positive validTime is set.
 */
package com.lannevel.union.sdk.feed;

import android.view.View;

import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * Wraps one feed ad of one network. Express ads (gdt, tt) and ks ads come with their own view;
 * the self-rendered ones are drawn by the app from the ad itself.
 */
public final class UnionFeedAdImpl implements UnionFeedAd {
    /**
     * Creation time of the wrapper, which starts the validity clock in isValid.
     */
    private final long createTime = System.currentTimeMillis();
    private AdInfo adInfo;
    private LiquidFeedAd adxFeedAd;
    private KsFeedAd ksFeedAd;
    private NativeUnifiedADData gdtNativeAd;
    private NativeExpressADView gdtExpressFeedAd;
    private TTFeedAd ttFeedAd;
    private TTNativeExpressAd ttNativeExpressAd;
    private NativeResponse sspFeedAd;
    private InteractionListener interactionListener;
    private DislikeCallback dislikeCallback;

    public UnionFeedAdImpl(LiquidFeedAd ad, AdInfo adInfo) {
        this.adxFeedAd = ad;
        this.adInfo = adInfo;
    }

    public UnionFeedAdImpl(KsFeedAd ad, AdInfo adInfo, boolean preload, UnionAdSlot slot) {
        this.ksFeedAd = ad;
        this.adInfo = adInfo;
    }

    public UnionFeedAdImpl(NativeUnifiedADData ad, AdInfo adInfo) {
        this.gdtNativeAd = ad;
        this.adInfo = adInfo;
    }

    /**
     * No AdInfo is taken here. It stays null until setAdInfo, so getCpm gives "0" and isValid uses
     * the ten-minute default meanwhile.
     */
    public UnionFeedAdImpl(NativeExpressADView ad) {
        this.gdtExpressFeedAd = ad;
    }

    public UnionFeedAdImpl(TTFeedAd ad, AdInfo adInfo) {
        this.ttFeedAd = ad;
        this.adInfo = adInfo;
    }

    public UnionFeedAdImpl(TTNativeExpressAd ad, AdInfo adInfo, boolean preload, UnionAdSlot slot) {
        this.ttNativeExpressAd = ad;
        this.adInfo = adInfo;
    }

    public UnionFeedAdImpl(NativeResponse ad, AdInfo adInfo, boolean preload, UnionAdSlot slot) {
        this.sspFeedAd = ad;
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
    public boolean isValid() {
        // Same rule as BannerAdImpl: a validTime of 0 or less means 600000 ms, counted from this
        // object's creation.
        long validTime = adInfo != null && adInfo.validTime > 0 ? adInfo.validTime : 10 * 60 * 1000;
        return System.currentTimeMillis() - createTime < validTime;
    }

    @Override
    public View getView() {
        // Each constructor sets a single ad field, so at most one of these branches applies.
        if (gdtExpressFeedAd != null) {
            return gdtExpressFeedAd;
        } else if (ttNativeExpressAd != null) {
            return ttNativeExpressAd.getExpressAdView();
        } else if (ksFeedAd != null) {
            // The ks view is requested with the union tool's context on every call rather than
            // kept here.
            return ksFeedAd.getFeedView(AdUnionTool.getAdTool().getContext());
        }
        return null;
    }

    @Override
    public KsFeedAd getKsFeedAd() {
        return ksFeedAd;
    }

    @Override
    public NativeExpressADView getGdtExpressFeedAd() {
        return gdtExpressFeedAd;
    }

    @Override
    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttNativeExpressAd;
    }

    @Override
    public NativeResponse getSspFeedAd() {
        return sspFeedAd;
    }

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    public DislikeCallback getDislikeCallback() {
        return dislikeCallback;
    }
}
