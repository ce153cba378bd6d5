/*
 * Copies each bundle entry through JSONObject.wrap, which turns arrays, collections and maps into
 * JSON types; a null bundle gives "{}".
 */
package com.lannevel.union.sdk.utils;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * A bundle's values as a JSON object's text ("{}" for none).
 */
public class JsonUtils {

    public static String getJson(Bundle bundle) {
        JSONObject json = new JSONObject();
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                try {
                    // An entry whose put throws, such as a non-finite double, is skipped on its
                    // own, and the rest are still copied.
                    json.put(key, JSONObject.wrap(bundle.get(key)));
                } catch (Exception e) {
                    // a key the JSON cannot hold is left out
                }
            }
        }
        return json.toString();
    }
}
