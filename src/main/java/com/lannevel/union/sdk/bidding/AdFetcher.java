/*
 * Loads a rewarded or full-screen video ad from one network for a slot, chosen by the source
 * string in the AdTypeInfo. prepare copies the info into the slot and must run first, because it
 * replaces the unit id that both the loader and the drop counting then use. Each fetchAd wraps the
 * caller's listener so every load result updates AdDropManager for that unit id before being
 * passed on. The backup and isBuff flag are handed to the loader unchanged.
 */
package com.lannevel.union.sdk.bidding;

import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.backup.FullScreenVideoAdBackup;
import com.lannevel.union.sdk.backup.WaterfallRewardVideoBackup;
import com.lannevel.union.sdk.loader.BaiduSspAds;
import com.lannevel.union.sdk.loader.GdtAdHelper;
import com.lannevel.union.sdk.loader.HuaweiRewardAdManager;
import com.lannevel.union.sdk.loader.KsAdHelper;
import com.lannevel.union.sdk.loader.LiquidAdLoader;
import com.lannevel.union.sdk.loader.OppoRewardVideoUtil;
import com.lannevel.union.sdk.loader.PangleAdapter;
import com.lannevel.union.sdk.loader.PddRewardAdManager;
import com.lannevel.union.sdk.loader.VivoAdAdapter;

/**
 * Requests one chosen source (a waterfall layer or a bid) for a slot from its network's loader.
 * The backup, when given, loads the slot's next layers if this one fails; isBuff marks a load
 * that fills a cache. A unit id that was dropped too often is replaced first (AdDropManager),
 * and the answer counts for or resets the unit's drops.
 */
final class AdFetcher {

    /**
     * Only static helpers; never instantiated.
     */
    private AdFetcher() {
    }

    /**
     * Fills the slot from the info and returns the info's source for routing.
     */
    private static String prepare(UnionAdSlot slot, AdTypeInfo info) {
        String source = info.getSource();
        // The resolved id may differ from info's unit id; later steps read it back from the slot.
        slot.setUnitId(AdDropManager.resolveUnitId(info.getUnitId()));
        // cpm is copied only when present, so a null leaves the slot's existing value.
        if (info.getCpm() != null) {
            slot.setCpm(info.getCpm());
        }
        // Only a positive valid time overrides; zero or negative keeps what the slot already
        // holds.
        if (info.getValid_time() > 0) {
            slot.setValid_time(info.getValid_time());
        }
        // A "ctest" source shares the "adx" app id; every other source looks up its own.
        slot.setAppId(AdUnionTool.getAdTool().getAppId("ctest".equals(source) ? "adx" : source));
        return source;
    }

    /**
     * A successful load clears the unit's drop count and a failure adds one, which feeds the
     * replacement done in prepare.
     */
    private static void dropped(String unitId, boolean loaded) {
        if (loaded) {
            AdDropManager.resetDropCount(unitId);
        } else {
            AdDropManager.incrementDropCount(unitId);
        }
    }

    /**
     * Rewarded video variant; answer may be null, in which case only drop counting happens.
     */
    static void fetchAd(UnionAdSlot slot, AdTypeInfo info, final UnionRewardVideoAd.UnionRewardVideoAdListener answer,
                        WaterfallRewardVideoBackup backup, boolean isBuff) {
        String source = prepare(slot, info);
        // Read after prepare so the tag is the resolved unit id, matching what the loader
        // requests.
        final String tag = slot.getUnitId();
        UnionRewardVideoAd.UnionRewardVideoAdListener listener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The drop is recorded before the caller hears of the error.
                dropped(tag, false);
                if (answer != null) {
                    answer.onError(code, message);
                }
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                dropped(tag, true);
                if (answer != null) {
                    answer.onLoad(ad);
                }
            }
        };
        if ("gdt".equals(source)) {
            GdtAdHelper.loadRewardVideoAd(slot, listener, backup, tag, isBuff);
        } else if ("ks".equals(source)) {
            KsAdHelper.loadRewardVideoAd2(slot, listener, backup, tag, isBuff);
        } else if ("ssp".equals(source)) {
            BaiduSspAds.loadRewardVideoAd(slot, listener, backup, tag, isBuff);
        } else if ("vv".equals(source)) {
            VivoAdAdapter.loadRewardVideoAd(slot, listener, backup, tag, isBuff);
        } else if ("op".equals(source)) {
            OppoRewardVideoUtil.loadRewardVideoAd(slot, listener, backup, tag, isBuff);
        } else if ("hw".equals(source)) {
            HuaweiRewardAdManager.loadRewardVideo(slot, listener, backup, tag, isBuff);
        } else if ("pdd".equals(source)) {
            PddRewardAdManager.loadRewardVideo(slot, listener, backup, tag, isBuff);
        } else if ("adx".equals(source) || "ctest".equals(source)) {
            LiquidAdLoader.loadRewardVideoAd4(slot, source, listener, backup, isBuff);
        } else {
            PangleAdapter.loadRewardVideoAd3(slot, listener, backup, tag, isBuff);
        }
    }

    /**
     * Full-screen variant with the same wrapping and counting as the rewarded one.
     */
    static void fetchAd(UnionAdSlot slot, AdTypeInfo info, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener answer,
                        FullScreenVideoAdBackup backup, boolean isBuff) {
        String source = prepare(slot, info);
        final String tag = slot.getUnitId();
        UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                dropped(tag, false);
                if (answer != null) {
                    answer.onError(code, message);
                }
            }

            @Override
            public void onLoad(UnionFullScreenVideoAd ad) {
                dropped(tag, true);
                if (answer != null) {
                    answer.onLoad(ad);
                }
            }
        };
        if ("gdt".equals(source)) {
            GdtAdHelper.loadFullScreenVideoAd(slot, listener, backup, tag, isBuff);
        } else if ("ks".equals(source)) {
            KsAdHelper.loadFullScreenVideoAd2(slot, listener, backup, tag, isBuff);
        } else if ("ssp".equals(source)) {
            BaiduSspAds.loadFullScreenVideoAd(slot, listener, backup, tag, isBuff);
        } else if ("vv".equals(source)) {
            VivoAdAdapter.loadFullScreenVideoAd(slot, listener, backup, tag, isBuff);
        } else {
            PangleAdapter.loadFullScreenVideoAd3(slot, listener, backup, tag, isBuff);
        }
    }
}
