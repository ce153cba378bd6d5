/*
 * Wraps one loaded interstitial ad from one of several ad networks behind UnionInteractionAd. The
 * source tag ("tt", "ks", "gdt" or "ssp") decides which held ad object getType and render act on.
 * The typed constructors take the network ad directly. The String-only constructor leaves the ad
 * to be attached later through setUnifiedInterstitialAD or setBdExpressInterstitialAd. render()
 * runs on the main thread, attaches the package-private listener classes, and shows the ad once.
 * Those listeners read interactionListener, adInfo, preloaded, adSlot and showedAt directly from
 * this object.
 */
package com.lannevel.union.sdk.feed;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.loader.BaiduSspAds;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.BiddingCountdownTimer;
import com.lannevel.union.sdk.report.AdReporter;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.HashMap;
import java.util.Map;

public final class InteractionAdImpl implements UnionInteractionAd {
    /**
     * Compared case-insensitively in getType and render, and set only by a constructor.
     */
    private String source;
    /**
     * Construction time in milliseconds, the base for both isValid's age limit and getCacheTime.
     */
    private long createdAt = 0;
    // set once the ad has been shown, so render() only acts the first time
    private boolean rendered;
    /**
     * Package-private so that ExpressInteractionListener can show the ad after it renders
     * successfully.
     */
    TTNativeExpressAd ttExpressAd;
    private TTFullScreenVideoAd ttFullScreenAd;
    private KsInterstitialAd ksAd;
    private UnifiedInterstitialAD gdtAd;
    ExpressInterstitialAd bdExpressAd;

    /**
     * May be null, and every listener class checks it before calling.
     */
    UnionInteractionAd.InteractionListener interactionListener;
    /**
     * When false, show callbacks send an extra direct-show report.
     */
    boolean preloaded;
    /**
     * Handed back to AdCacheStore on close to preload the next ad for the same slot; it stays null
     * after the String-only constructor.
     */
    UnionAdSlot adSlot;
    AdInfo adInfo;
    /**
     * Every render step runs in a runnable posted here, so the rendered flag is read and written
     * only on the main thread, and repeated render() calls run one after another.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Written by FullScreenVideoListener.onAdShow and read by its onAdClose to compute play
     * duration.
     */
    long showedAt = 0;

    public InteractionAdImpl(TTFullScreenVideoAd ad, AdInfo pInfo, boolean pre, UnionAdSlot slot) {
        source = "tt";
        ttFullScreenAd = ad;
        adInfo = pInfo;
        createdAt = System.currentTimeMillis();
        preloaded = pre;
        adSlot = slot;
    }

    public InteractionAdImpl(TTNativeExpressAd ad, AdInfo pInfo, boolean pre, UnionAdSlot slot) {
        source = "tt";
        ttExpressAd = ad;
        adInfo = pInfo;
        createdAt = System.currentTimeMillis();
        preloaded = pre;
        adSlot = slot;
    }

    public InteractionAdImpl(KsInterstitialAd ad, AdInfo pInfo, boolean pre, UnionAdSlot slot) {
        source = "ks";
        ksAd = ad;
        adInfo = pInfo;
        createdAt = System.currentTimeMillis();
        preloaded = pre;
        adSlot = slot;
    }

    /**
     * Leaves the ad references, adInfo, adSlot and preloaded unset, so the gdt or ssp ad must be
     * supplied through its setter before render() can show anything.
     */
    public InteractionAdImpl(String source) {
        this.source = source;
        gdtAd = null;
        createdAt = System.currentTimeMillis();
    }

    @Override
    public final int getType() {
        // For "tt" the express ad is checked before the full-screen ad, and any source without a
        // matching ad, including "ks" and "ssp", returns 0.
        if ("tt".equalsIgnoreCase(source) && null != ttExpressAd) {
            return ttExpressAd.getInteractionType();
        }
        if ("tt".equalsIgnoreCase(source) && null != ttFullScreenAd) {
            return ttFullScreenAd.getInteractionType();
        }
        if ("gdt".equalsIgnoreCase(source) && null != gdtAd) {
            return gdtAd.getAdPatternType();
        }
        return 0;
    }

    @Override
    public final void render() {
        mainHandler.post(() -> {
            // The flag is set at the end of the runnable even when no branch matched, so only the
            // first render() call ever acts.
            if (rendered) {
                return;
            }

            if ("tt".equalsIgnoreCase(source) && null != ttExpressAd) {
                TTNativeExpressAd pangle = ttExpressAd;
                if (pangle != null) {
                    pangle.setExpressInteractionListener(new ExpressInteractionListener(InteractionAdImpl.this));
                    // Download listeners are attached only for ads whose interaction starts an app
                    // download.
                    if (pangle.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        pangle.setDownloadListener(new ExpressDownloadListener(InteractionAdImpl.this));
                    }
                }
                // This only renders; ExpressInteractionListener.onRenderSuccess shows the ad
                // afterwards.
                pangle.render();
            } else if ("tt".equalsIgnoreCase(source) && null != ttFullScreenAd) {
                TTFullScreenVideoAd pangle = ttFullScreenAd;
                if (pangle != null) {
                    pangle.setFullScreenVideoAdInteractionListener(new FullScreenVideoListener(InteractionAdImpl.this));
                    if (pangle.getInteractionType() == TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
                        pangle.setDownloadListener(new FullScreenDownloadListener(InteractionAdImpl.this));
                    }
                }
                // Shown immediately on the current activity, then the reference is dropped, so
                // getTTFullScreenVideoAd returns null and getType returns 0 for this ad from then
                // on.
                pangle.showFullScreenVideoAd(UnionActivityUtils.getInstance().getCurrentActivity(), TTAdConstant.RitScenes.GAME_GIFT_BONUS, null);
                ttFullScreenAd = null;
            } else if ("ks".equalsIgnoreCase(source) && null != ksAd) {
                KsInterstitialAd ks = ksAd;
                if (ks != null) {
                    ks.setAdInteractionListener(new KsInteractionListener(InteractionAdImpl.this));
                }
                AdInfo pInfo = adInfo;
                Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
                if (ks != null) {
                    // Showing passes the current activity and a new BiddingCountdownTimer.
                    ks.showInterstitialAd(activity, new BiddingCountdownTimer());
                } else {
                    AdReporter.reportNoShow(null, "ks");
                }
            } else if ("gdt".equalsIgnoreCase(source) && null != gdtAd) {
                UnifiedInterstitialAD gdt = gdtAd;
                AdInfo pInfo = adInfo;
                Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
                // Showing is handed to GdtAdHelper with the ad and its info.
                GdtAdHelper.showInterstitialAdDelayed(gdt, pInfo);
            } else if ("ssp".equalsIgnoreCase(source) && null != bdExpressAd) {
                // The ssp ad is shown through BaiduSspAds with its info and the current activity.
                BaiduSspAds.showInterstitialAd(bdExpressAd,adInfo, UnionActivityUtils.getInstance().getCurrentActivity());
            }
            rendered = true;
        });
    }

    @Override
    public final boolean isValid() {
        // defaults to 20 minutes when the ad info gives no validity period
        long maxValidPeriod = (adInfo != null && adInfo.validTime > 0) ? adInfo.validTime : 20 * 60 * 1000;
        // Age since construction. Example with no validTime: 21 minutes is 1,260,000 ms, which
        // is at least 1,200,000 ms, so the ad is invalid.
        long createDuration = System.currentTimeMillis() - createdAt;
        // The age check runs first, so an expired gdt ad returns false without asking the SDK or
        // sending the event.
        if (createDuration >= maxValidPeriod) {
            return false;
        }
        // Only a gdt ad gets an SDK-level check, and each call sends an ad_isValid event with its
        // result, plus unit and slot ids when adInfo is set.
        if (null != gdtAd) {
            boolean ret = gdtAd.isValid();
            AdInfo pInfo = adInfo;
            Map<String, String> map = new HashMap<>();
            map.put("source", "gdt");
            map.put("isValid", String.valueOf(ret));
            if (pInfo != null) {
                map.put("unit_id", pInfo.unitId);
                map.put("slot_id", pInfo.slotId + "");
            }
            ReportHandler.onEvent("ad_isValid", map);
            return ret;
        }
        // Ads from the other networks count as valid for as long as they are within the age limit.
        return true;
    }

    @Override
    public final UnifiedInterstitialAD getUnifiedInterstitialAD() {
        return gdtAd;
    }

    @Override
    public final KsInterstitialAd getKsInterstitialAd() {
        return ksAd;
    }

    @Override
    public final void setUnifiedInterstitialAD(UnifiedInterstitialAD ad) {
        gdtAd = ad;
    }

    @Override
    public final void setBdExpressInterstitialAd(ExpressInterstitialAd ad) {
        bdExpressAd = ad;
    }

    @Override
    public final ExpressInterstitialAd getBdExpressInterstitialAd() {
        return bdExpressAd;
    }

    @Override
    public final TTFullScreenVideoAd getTTFullScreenVideoAd() {
        return ttFullScreenAd;
    }

    @Override
    public final String getSource() {
        return source;
    }

    @Override
    public final String getCacheTime() {
        // Whole seconds since construction, truncated by long division: 59,999 ms gives "59".
        return "" + (System.currentTimeMillis() - createdAt) / 1000;
    }

    @Override
    public final InteractionListener getInteractionListener() {
        if (interactionListener != null) {
            return interactionListener;
        }
        return null;
    }

    @Override
    public final void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public final AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public final void setAdInfo(AdInfo info) {
        adInfo = info;
    }

    @Override
    public final void resume() {
    }

    @Override
    public final void release() {
        // Destroys the express and gdt ads and drops the full-screen reference; the ks and ssp
        // references are not touched here.
        if (null != ttExpressAd) {
            ttExpressAd.destroy();
            ttExpressAd = null;
        }
        if (null != gdtAd) {
            gdtAd.close();
            gdtAd.destroy();
            gdtAd = null;
        }
        if (null != ttFullScreenAd) {
            ttFullScreenAd = null;
        }
    }

    @Override
    public final String getTitle() {
        return adInfo != null ? adInfo.title : "";
    }

    /**
     * Unlike getSource, this reads the AdInfo's source, which the show callbacks overwrite with
     * the network tag; it returns null when no info is set.
     */
    @Override
    public final String source() {
        if (adInfo != null) {
            return adInfo.source;
        }
        return null;
    }

    @Override
    public final String getCpm() {
        if (null != adInfo) {
            return adInfo.cpm;
        }
        return "";
    }

    @Override
    public final String getWfSort() {
        // Like getTitle and getCpm, this falls back to an empty string when no AdInfo is set.
        return null == adInfo ? "" : adInfo.wfSort;
    }
}
