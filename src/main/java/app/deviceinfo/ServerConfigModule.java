/*
 * Adds the app language and region stored in the library's preferences to the register header on
 * every pass.
 */
package app.deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** The app language and region the last register was saved with. */
final class ServerConfigModule extends Device {
    private final Context context;

    ServerConfigModule(Context context) {
        super(true, true);
        this.context = context;
    }

    @Override
    protected boolean collect(JSONObject header) throws JSONException {
        SharedPreferences prefs = SharedPrefsUtil.getPrefs(context);
        header.put("app_language", prefs.getString("app_language", null));
        // Missing keys put null, which drops the field, and the collector still reports success.
        header.put("app_region", prefs.getString("app_region", null));
        return true;
    }
}
