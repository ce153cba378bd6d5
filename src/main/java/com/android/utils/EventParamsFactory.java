/*
 * Builds a fresh, mutable map of up to five event fields on each call, skipping any argument that
 * is null.
 */
package com.android.utils;

import java.util.HashMap;

/**
 * The parameters of an ad event: each value given (not null) under its key; the caller adds the
 * ones it knows later.
 */
public class EventParamsFactory {

    public static HashMap<String, String> generateUEventParams(String adStatus, String adStatusErrorCode,
                                                               String scenceAdClick, String source, String slotId) {
        HashMap<String, String> params = new HashMap<>();
        put(params, "ad_status", adStatus);
        put(params, "ad_status_error_code", adStatusErrorCode);
        put(params, "scence_ad_click", scenceAdClick);
        put(params, "source", source);
        put(params, "slot_id", slotId);
        return params;
    }

    private static void put(HashMap<String, String> params, String key, String value) {
        // A null argument leaves its key absent rather than mapped to null. An empty string is
        // still stored, so callers that test containsKey see the difference.
        if (value != null) {
            params.put(key, value);
        }
    }
}
