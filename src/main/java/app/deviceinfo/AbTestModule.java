/*
 * Adds the A/B test version stored in the library's preferences to the register header under
 * ab_sdk_version.
 */
package app.deviceinfo;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/** The A/B test version the app stored, when it stored one. */
final class AbTestModule extends Device {
    private final Context context;

    AbTestModule(Context context) {
        // Optional and forced, so it is read again on every pass and a missing value never holds
        // the header back.
        super(true, true);
        this.context = context;
    }

    @Override
    protected boolean collect(JSONObject header) throws JSONException {
        // A missing key puts null, which JSONObject.put treats as removing the field.
        header.put("ab_sdk_version", SharedPrefsUtil.getPrefs(context).getString("ab_sdk_version", null));
        return true;
    }
}
