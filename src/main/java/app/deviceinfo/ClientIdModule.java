/*
 * Copies the stored openudid and clientudid from the library's preferences into the register
 * header, so DeviceIdLoader.load must have run before this can succeed.
 */
package app.deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/** The device's udids, as DeviceIdLoader stored them. */
final class ClientIdModule extends Device {
    private final Context context;

    ClientIdModule(Context context) {
        super(false, false);
        this.context = context;
    }

    @Override
    protected boolean collect(JSONObject header) throws JSONException {
        SharedPreferences prefs = SharedPrefsUtil.getPrefs(context);
        String openUdid = prefs.getString("openudid", null);
        String clientUdid = prefs.getString("clientudid", null);
        header.put("openudid", openUdid);
        header.put("clientudid", clientUdid);
        // Both must exist; with one missing the other is still written but collect answers false,
        // and as a required collector this keeps the header incomplete.
        return openUdid != null && clientUdid != null;
    }
}
