/*
 * Builds a four-key JSON object and returns its text, or an empty object's text if building
 * throws.
 */
package com.lannevel.union.sdk.utils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionAdSlot;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The extra data handed through a network's reward request to its server-side reward check:
 * the app, slot, unit and device, as JSON text.
 */
public class ExtraParamsUtils {

    /**
     * slot must not be null; in org.json, putting a null value removes the key, so a null appId or
     * device id leaves that key out.
     */
    public static String getExtraParams(String appId, UnionAdSlot slot) {
        try {
            return new JSONObject()
                    .put("app_id", appId)
                    .put("slot_id", slot.getSlotId())
                    .put("unit_id", slot.getUnitId())
                    .put("device_id", AdTool.getAdTool().getDeviceId())
                    .toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
