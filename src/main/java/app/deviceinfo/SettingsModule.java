/*
 * Adds the display's pixel size and density, taken from the current resources, to the register
 * header.
 */
package app.deviceinfo;

import android.content.Context;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

/** The display: resolution (height x width) and density. */
final class SettingsModule extends Device {
    private final Context context;

    SettingsModule(Context context) {
        super(false, false);
        this.context = context;
    }

    @Override
    protected boolean collect(JSONObject header) throws JSONException {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Height comes first: a portrait screen 1080 wide and 2340 high gives "2340x1080"; the
        // numbers follow the current orientation.
        header.put("resolution", metrics.heightPixels + "x" + metrics.widthPixels);
        header.put("density_dpi", metrics.densityDpi);
        return true;
    }
}
