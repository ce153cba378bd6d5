// Stand-in for the device-register SDK's helpers (outside SDK): id checks, JSON copy and removal of
// stored keys.
package com.bytedance.bdinstall;

import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class UnionBiddingLoader {
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /** An id is valid when it holds something other than zeros. */
    public static boolean isValid(String id) {
        return !isEmpty(id) && !id.matches("0+");
    }

    public static void copyJson(JSONObject to, JSONObject from) {
        if (from == null) {
            return;
        }
        try {
            for (Iterator<String> keys = from.keys(); keys.hasNext(); ) {
                String key = keys.next();
                to.put(key, from.opt(key));
            }
        } catch (JSONException e) {
            Logger.log(e);
        }
    }

    public static void removeKeys(SharedPreferences prefs, String[] keys) {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }
}
