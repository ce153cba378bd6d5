/*
 * Adds fixed system facts from android.os.Build to the register header; they do not change while
 * the process runs.
 */
package app.deviceinfo;

import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

/** What the build says about the device and its system. */
final class StaticInfoModule extends Device {
    StaticInfoModule() {
        super(false, false);
    }

    @Override
    protected boolean collect(JSONObject header) throws JSONException {
        header.put("os", "Android");
        header.put("os_version", Build.VERSION.RELEASE);
        header.put("os_api", Build.VERSION.SDK_INT);
        header.put("device_model", Build.MODEL);
        header.put("device_brand", Build.BRAND);
        header.put("device_manufacturer", Build.MANUFACTURER);
        // The first supported ABI is the preferred one; an empty list puts null, which leaves the
        // field out.
        header.put("cpu_abi", Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : null);
        return true;
    }
}
