/*
 * Each public method names one event, builds a string map and hands it to send. The map comes from
 * an AdInfo through buildParams, from a slot through slotParams, or is built by hand. Methods that
 * take an Object find the AdInfo through info, which accepts any union ad type or a bare AdInfo. A
 * null AdInfo gives an empty map, so the event still goes out, carrying only its extra keys.
 */
package com.lannevel.union.sdk.report;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.feed.AdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The union SDK's ad events: each goes to the report engine (ReportHandler.onEvent) with the
 * ad's or the slot's parameters. A report never fails its caller.
 */
public final class AdReporter {

    private AdReporter() {
    }

    /**
     * Every event passes through here, so an Exception from the report engine never reaches an ad
     * callback. Errors are not caught and still propagate.
     */
    private static void send(String event, Map<String, String> params) {
        try {
            ReportHandler.onEvent(event, params);
        } catch (Exception e) {
            // reporting is best effort
        }
    }

    /** The parameters every ad event carries. */
    public static Map<String, String> buildParams(AdInfo info) {
        // Values are put as they are, so null fields of info become null map values. Numbers and
        // booleans go in as text: ecpm 1250 becomes "1250" and isForce false becomes "false".
        Map<String, String> params = new HashMap<>();
        if (info != null) {
            params.put("slot_id", String.valueOf(info.slotId));
            params.put("scene_slot_id", String.valueOf(info.sceneSlotId));
            params.put("unit_id", info.unitId);
            params.put("source", info.source);
            params.put("cpm", info.cpm);
            params.put("ecpm", String.valueOf(info.ecpm));
            params.put("wf_switch", info.wfSwitch);
            params.put("wf_sort", info.wfSort);
            params.put("cache_time", info.cacheTime);
            params.put("cache_count", String.valueOf(info.cacheCount));
            params.put("is_force", String.valueOf(info.isForce));
            params.put("bidding_win", String.valueOf(info.biddingWin));
            params.put("request_tag", info.requestTag);
            params.put("request_id", info.requestId);
            params.put("package_name", info.packageName);
            params.put("rty_cn", String.valueOf(info.rtyCn));
            params.put("fetch_duration", String.valueOf(info.fetchDuration));
            params.put("report_price", info.reportPrice);
            params.put("win_source", info.winSource);
        }
        return params;
    }

    /** The parameters of a timed bid that won a cache place. */
    public static Map<String, String> buildWinParams(AdInfo info) {
        // info must not be null here. buildParams accepts null, but the read of info.flag would
        // throw.
        Map<String, String> params = buildParams(info);
        params.put("flag", String.valueOf(info.flag));
        return params;
    }

    /**
     * slot must not be null. Its getters are copied as they are, so null slot values become null
     * map values. No source key is set here, so callers add it.
     */
    private static Map<String, String> slotParams(UnionAdSlot slot) {
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slot.getSlotId()));
        params.put("unit_id", slot.getUnitId());
        params.put("cpm", slot.getCpm());
        params.put("wf_switch", slot.getWf_switch());
        params.put("wf_sort", slot.getWf_sort());
        params.put("cache_time", slot.getCache_time());
        params.put("rty_cn", String.valueOf(slot.getRty_cn()));
        params.put("is_force", String.valueOf(slot.isIs_force()));
        return params;
    }

    /** The AdInfo of any union ad (null for anything else). */
    private static AdInfo info(Object ad) {
        // The types are checked in this order, so an object that implements several of these
        // interfaces gets the AdInfo of the first match.
        if (ad instanceof UnionRewardVideoAd) {
            return ((UnionRewardVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionFullScreenVideoAd) {
            return ((UnionFullScreenVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionInteractionAd) {
            return ((UnionInteractionAd) ad).getAdInfo();
        } else if (ad instanceof UnionSplashAd) {
            return ((UnionSplashAd) ad).getAdInfo();
        } else if (ad instanceof UnionFeedAd) {
            return ((UnionFeedAd) ad).getAdInfo();
        } else if (ad instanceof UnionBannerAd) {
            return ((UnionBannerAd) ad).getAdInfo();
        } else if (ad instanceof UnionDrawVideoAd) {
            return ((UnionDrawVideoAd) ad).getAdInfo();
        }
        // Lets callers pass an AdInfo where an ad is expected. Anything else, including null,
        // gives null and so an empty parameter map.
        return ad instanceof AdInfo ? (AdInfo) ad : null;
    }

    /** A cached ad chosen to be shown. */
    public static void report(AdInfo info) {
        // The report overloads differ only by argument type: an AdInfo sends ad_start_show and a
        // slot sends ad_request_end.
        send("ad_start_show", buildParams(info));
    }

    /** A slot's request came back (an ad or an error). */
    public static void report(UnionAdSlot slot) {
        send("ad_request_end", slotParams(slot));
    }

    /** A source chosen for a slot's request. */
    public static void reportChoose(UnionAdSlot slot, String source) {
        Map<String, String> params = slotParams(slot);
        params.put("source", source);
        send("ad_choose", params);
    }

    /** A bid requested while waterfall ads are cached. */
    public static void reportBid(UnionAdSlot slot, String source) {
        Map<String, String> params = slotParams(slot);
        params.put("source", source);
        send("ad_bid", params);
    }

    /** A cached ad dropped because its valid time ran out. */
    public static void reportExpired(Object ad) {
        // ad may be any union ad or an AdInfo. With anything else, the event carries no ad fields.
        send("ad_expired", buildParams(info(ad)));
    }

    /** Every cached ad of a list had run out. */
    public static void reportFirstInvalid(Object ad) {
        send("ad_first_invalid", buildParams(info(ad)));
    }

    public static void reportShow(AdInfo info) {
        send("ad_show", buildParams(info));
    }

    /** An ad fetched on demand (not from a cache) was shown. */
    public static void reportDirectShow(AdInfo info) {
        send("ad_direct_show", buildParams(info));
    }

    /** The network reported the ad on screen. */
    public static void reportExpose(AdInfo info) {
        send("ad_expose", buildParams(info));
    }

    /** A draw video ad's impression. */
    public static void reportImpression(AdInfo info) {
        send("ad_impression", buildParams(info));
    }

    public static void reportClick(AdInfo info) {
        send("ad_click", buildParams(info));
    }

    public static void reportClose(AdInfo info) {
        send("ad_close", buildParams(info));
    }

    public static void reportSkip(AdInfo info) {
        send("ad_skip", buildParams(info));
    }

    public static void reportVideoComplete(AdInfo info) {
        send("ad_video_complete", buildParams(info));
    }

    public static void reportRewardVerify(AdInfo info) {
        send("ad_reward_verify", buildParams(info));
    }

    public static void reportDownloadStart(AdInfo info) {
        send("ad_download_start", buildParams(info));
    }

    public static void reportDownloadFinish(AdInfo info) {
        send("ad_download_finish", buildParams(info));
    }

    /** How long the ad was on screen, in ms. */
    public static void reportPlayDuration(AdInfo info, long duration) {
        Map<String, String> params = buildParams(info);
        params.put("duration", String.valueOf(duration));
        send("ad_duration", params);
    }

    /** An ad that could not be shown: no ad of its source was held. */
    public static void reportNoShow(AdInfo info, String source) {
        Map<String, String> params = buildParams(info);
        // show_source is kept apart from source, which buildParams has already filled from info.
        params.put("show_source", source);
        send("ad_no_show", params);
    }

    /** A network's error while its ad showed or played. */
    public static void reportError(Object adData, String source, int code, String message) {
        Map<String, String> params = buildParams(info(adData));
        // These puts overwrite what buildParams stored, so source is the given argument and not
        // info.source.
        params.put("source", source);
        params.put("code", String.valueOf(code));
        params.put("msg", message);
        send("ad_show_error", params);
    }

    /** The advertised app was installed. */
    public static void reportInstall(String packageName) {
        Map<String, String> params = new HashMap<>();
        params.put("package_name", packageName);
        send("ad_install", params);
    }

    /** A bidding notice sent to a network: type third_bidding_win or third_bidding_loss. */
    public static void reportBiddingResult(String source, long slotId, AdInfo winner, Object other, String type) {
        // The map starts from the winner's AdInfo and then adds the notified network and slot. The
        // other ad's source and cpm are added too, as empty text when other has no AdInfo. A null
        // winner leaves only these added keys.
        Map<String, String> params = buildParams(winner);
        AdInfo otherInfo = info(other);
        params.put("notice_source", source);
        params.put("notice_slot_id", String.valueOf(slotId));
        params.put("type", type);
        params.put("other_source", otherInfo != null ? otherInfo.source : "");
        params.put("other_cpm", otherInfo != null ? otherInfo.cpm : "");
        send("ad_bidding_result", params);
    }

    /** A bidding notice that failed. */
    public static void reportBiddingError(String source, long slotId, String type, String message) {
        // No ad fields are sent, only the four given values.
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("slot_id", String.valueOf(slotId));
        params.put("type", type);
        params.put("msg", message);
        send("ad_bidding_error", params);
    }

    /** A network SDK's start: code 1 is success. */
    public static void reportInit(String source, int code, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("source", source);
        params.put("code", String.valueOf(code));
        params.put("msg", message);
        send("ad_init", params);
    }

    /** A request of a slot to a network. */
    public static void reportRequest(UnionAdSlot slot, String source) {
        // Same as the three-argument form with isBuff false.
        reportRequest(slot, source, false);
    }

    /** A request of a slot to a network; isBuff: a load that fills a cache. */
    public static void reportRequest(UnionAdSlot slot, String source, boolean isBuff) {
        Map<String, String> params = slotParams(slot);
        params.put("source", source);
        // Sent as "true" or "false".
        params.put("is_buff", String.valueOf(isBuff));
        send("ad_request", params);
    }

    /** A network's request failed. */
    public static void reportLoadError(long slotId, String source, int code, String message) {
        // Only the slot id is known here, so none of the slot's other fields are sent.
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slotId));
        params.put("source", source);
        params.put("code", String.valueOf(code));
        params.put("msg", message);
        send("ad_load_error", params);
    }

    public static void reportLoadError(UnionAdSlot slot, String source, int code, String message) {
        Map<String, String> params = slotParams(slot);
        params.put("source", source);
        params.put("code", String.valueOf(code));
        params.put("msg", message);
        send("ad_load_error", params);
    }

    public static void reportLoadError(UnionAdSlot slot, String source, String message) {
        // Sends code 0 together with the message.
        reportLoadError(slot, source, 0, message);
    }

    /** A network's request came back with an ad. */
    public static void reportAdLoaded(AdInfo info) {
        send("ad_loaded", buildParams(info));
    }

    /** A loaded ad went into a cache. */
    public static void reportCacheStore(AdInfo info) {
        send("ad_cache", buildParams(info));
    }

    /** A loaded ad was the same as a cached one and was not cached again. */
    public static void reportCacheHit(AdInfo info) {
        send("ad_cache_hit", buildParams(info));
    }

    /** The first click on an ad that won a bid. */
    public static void reportBiddingClick(AdInfo info) {
        send("ad_bidding_click", buildParams(info));
    }

    /** A splash ad ended (skipped or its time over). */
    public static void reportSplashDismissed(AdInfo info) {
        send("ad_splash_dismissed", buildParams(info));
    }

    /** The app of an ad was installed. */
    public static void reportInstall(AdInfo info) {
        // This shares the name ad_install with reportInstall(String). This one carries the full ad
        // fields, while the other carries only package_name.
        send("ad_install", buildParams(info));
    }
}
