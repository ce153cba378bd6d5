/*
 * Checks the active connection through ConnectivityManager and adds its kind to the register
 * header under access.
 */
package app.deviceinfo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.InstallConfig;

import org.json.JSONException;
import org.json.JSONObject;

/** The network the device is on now: "wifi", "mobile" or "none". */
final class NetworkModule extends Device {
    private final Context context;

    NetworkModule(Context context, AppConfig appConfig, InstallConfig config) {
        // Forced, so the value is worked out again on every pass as the connection changes.
        super(true, true);
        this.context = context;
    }

    @Override
    protected boolean collect(JSONObject header) throws JSONException, SecurityException {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both fall through to "none".
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        String access = "none";
        if (info != null && info.isConnected()) {
            // Every connected type other than Wi-Fi, Ethernet included, counts as "mobile".
            access = info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
        }
        header.put("access", access);
        return true;
    }
}
