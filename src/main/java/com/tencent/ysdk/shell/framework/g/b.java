/*
 * Persists the server's settings in the "ysdk_cloud_config" preferences, all as strings, and gives
 * a_2 in the same package raw read access to them. The user marker that a(int, String) writes sits
 * in the same file as the settings.
 */
package com.tencent.ysdk.shell.framework.g;

import android.content.Context;
import android.content.SharedPreferences;

import app.storage.Logger2;

import com.tencent.ysdk.shell.framework.d;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

/**
 * The store of the settings that the server sends ("sdkConf": a JSON object of names and values),
 * kept across starts with the user they were fetched for.
 */
public class b {
    private static final b INSTANCE = new b();

    private b() {
    }

    public static b a() {
        return INSTANCE;
    }

    static SharedPreferences prefs() {
        // Fetched on each call; Android returns the same SharedPreferences object for a given
        // name, so every caller sees the same edits.
        return d.k().e().getSharedPreferences("ysdk_cloud_config", Context.MODE_PRIVATE);
    }

    /** The user that the next settings belong to. */
    public void a(int platform, String openId) {
        prefs().edit().putInt("_platform", platform).putString("_openid", openId == null ? "" : openId).apply();
    }

    /** Stores the settings of a JSON object; a value not sent keeps what it had. */
    public void a(String confJson) {
        try {
            JSONObject conf = new JSONObject(confJson);
            SharedPreferences.Editor editor = prefs().edit();
            for (Iterator<String> keys = conf.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Every value becomes text: 3 becomes "3", true becomes "true", a JSON null
                // becomes "null", and a nested object becomes its JSON text; a_2 parses them back.
                editor.putString(key, String.valueOf(conf.get(key)));
            }
            // If parsing or any get throws first, apply is never reached and nothing from this
            // JSON is stored.
            editor.apply();
        } catch (Exception e) {
            Logger2.e("YSDK_CONFIG", "bad settings: " + e);
        }
    }

    String value(String key) {
        return prefs().getString(key, null);
    }

    Map<String, ?> all() {
        return prefs().getAll();
    }
}
