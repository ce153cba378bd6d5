/*
 * Overwrites aid and channel in a given header with the values AppConfig holds at the time; the
 * install config argument plays no part.
 */
package app.deviceinfo;

import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.InstallConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** Stamps a header that the app sends with the app's id and channel. */
final class HeaderUpdater {
    private final AppConfig appConfig;

    HeaderUpdater(AppConfig appConfig) {
        this.appConfig = appConfig;
    }

    void update(JSONObject header, InstallConfig config) throws JSONException {
        header.put("aid", appConfig.getAppId());
        header.put("channel", appConfig.getChannel());
    }
}
