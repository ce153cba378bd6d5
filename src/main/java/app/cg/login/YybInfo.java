/*
 * Reads guid and plugin version from the yyb_extra object nested in a JSON object, returning the
 * shared EMPTY instance when the input is null or yyb_extra is absent.
 */
package app.cg.login;

import org.json.JSONObject;

import app.storage.Logger2;

/**
 * 云游戏接口返回的yyb信息
 */
public class YybInfo {
    public static final YybInfo EMPTY = new YybInfo();

    private String guid = "";
    /**
     * Stays 0 when yybPluginVersion is missing or not numeric; EMPTY always has guid "" and
     * version 0.
     */
    private int pluginVersion;

    public static YybInfo fromJson(JSONObject result) {
        if (result == null) {
            return EMPTY;
        }
        return parseYyb(result);
    }

    private static YybInfo parseYyb(JSONObject result) {
        try {
            YybInfo info = new YybInfo();

            JSONObject extra = result.optJSONObject("yyb_extra");
            // A missing or non-object yyb_extra returns the shared EMPTY instance, not the freshly
            // created one.
            if (extra == null) {
                return EMPTY;
            }
            info.guid = extra.optString("guid");
            String deviceId  = extra.optString("deviceId");
            info.pluginVersion = extra.optInt("yybPluginVersion");

            return info;
        } catch (Exception e) {
            Logger2.error("YSDK", e.getMessage());
        }
        return EMPTY;
    }

    @Override
    public String toString() {
        return "YybInfo{" +
                "guid='" + guid + '\'' +
                ", yybPluginVersion=" + pluginVersion +
                '}';
    }
}
