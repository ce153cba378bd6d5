/*
 * Adds the channel and version code saved by the last register to the register header from the
 * library's preferences; MigrateCleaner removes these keys.
 */
package app.deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.bdinstall.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** The channel and version code that the last register reported. */
final class ReportModule extends Device {
    private final Context context;

    ReportModule(Context context, AppConfig appConfig) {
        super(true, false);
        this.context = context;
    }

    @Override
    protected boolean collect(JSONObject header) throws JSONException {
        SharedPreferences prefs = SharedPrefsUtil.getPrefs(context);
        // A missing channel puts null, which leaves last_channel out.
        header.put("last_channel", prefs.getString("dr_channel", null));
        // Checked with contains so a code that was never saved leaves the field out instead of
        // sending 0.
        if (prefs.contains("dr_install_vc")) {
            header.put("last_version_code", prefs.getLong("dr_install_vc", 0));
        }
        return true;
    }
}
