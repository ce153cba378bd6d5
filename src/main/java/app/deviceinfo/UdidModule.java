/*
 * Copies device_id and install_id from the app's own preferences into the register header; either
 * can be null and is then left out.
 */
package app.deviceinfo;

import android.content.SharedPreferences;

import com.bytedance.bdinstall.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** The device id and install id that the app kept from its last register; read again after one. */
final class UdidModule extends Device {
    private final AppConfig appConfig;

    UdidModule(AppConfig appConfig) {
        super(true, false);
        this.appConfig = appConfig;
        // Set here because the constructor has no parameter for it; it marks this collector to
        // load again once a register key is set.
        this.syncEnabled = true;
    }

    @Override
    protected boolean collect(JSONObject header) throws JSONException {
        SharedPreferences prefs = appConfig.getSharedPrefs();
        header.put("device_id", prefs.getString("device_id", null));
        header.put("install_id", prefs.getString("install_id", null));
        return true;
    }
}
