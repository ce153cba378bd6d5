/*
 * Builds the parameter map for each ad event and hands it to AdRequestDispatcher.track for
 * sending. Each public bid method names one event and goes through the shared track helper.
 * exposure adds a duration, while error builds its own map because it has a slot id but no bid.
 */
package com.lannevel.adx.sdk.tracker;

import com.lannevel.adx.sdk.ad.AdRequestDispatcher;
import com.lannevel.adx.sdk.entity.AdItem;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tells the ad server what happened to its ads: each event goes to its tracker URL with the
 * bid's uuid, slot and extra info.
 */
public final class LiquidAdTracker {

    public static void fill(AdItem.Bid bid) {
        track("fill", bid, null);
    }

    public static void show(AdItem.Bid bid) {
        track("show", bid, null);
    }

    public static void impress(AdItem.Bid bid) {
        track("impress", bid, null);
    }

    public static void click(AdItem.Bid bid) {
        track("click", bid, null);
    }

    public static void complete(AdItem.Bid bid) {
        track("complete", bid, null);
    }

    public static void skip(AdItem.Bid bid) {
        track("skip", bid, null);
    }

    public static void timeover(AdItem.Bid bid) {
        track("timeover", bid, null);
    }

    /** How long the ad was on screen, in ms. */
    public static void exposure(AdItem.Bid bid, long duration) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("duration", String.valueOf(duration));
        track("exposure", bid, params);
    }

    public static void error(long slotId, int code, String msg) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ev", "error");
        params.put("slot_id", String.valueOf(slotId));
        params.put("code", String.valueOf(code));
        // msg is passed in as given and may be null.
        params.put("msg", msg);
        AdRequestDispatcher.track(params);
    }

    /** An event of a bid that is gone (a destroyed ad) is not sent. */
    private static void track(String event, AdItem.Bid bid, Map<String, String> extra) {
        if (bid == null) {
            return;
        }
        // LinkedHashMap keeps insertion order, so ev, uuid, slot_id and ext come first and extra
        // keys follow.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("ev", event);
        params.put("uuid", bid.getUuid());
        // A bid whose slotId was never set sends 0.
        params.put("slot_id", String.valueOf(bid.getSlotId()));
        // uuid and ext are copied from the bid as they are and may be null.
        params.put("ext", bid.getExtraInfo());
        if (extra != null) {
            // putAll runs last, so an extra key equal to a base key would replace that key's
            // value.
            params.putAll(extra);
        }
        AdRequestDispatcher.track(params);
    }
}
