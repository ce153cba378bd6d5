/*
 * Creates the two udids in the library's preferences before ClientIdModule reads them. Each is
 * written only while absent, so the same values stay for later runs.
 */
package app.deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.InstallConfig;
import com.bytedance.bdinstall.UnionBiddingLoader;

import java.util.UUID;

/**
 * Makes sure the device's udids are stored: the open udid is the Android id (a random one where the
 * device gives none), the client udid a random UUID. Stored ones are kept.
 */
final class DeviceIdLoader {
    private DeviceIdLoader() {
    }

    /**
     * Synchronized on the class so two callers cannot both see a missing id and store different
     * random ones.
     */
    static synchronized void load(Context context, InstallConfig config, AppConfig appConfig) {
        SharedPreferences prefs = SharedPrefsUtil.getPrefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (prefs.getString("openudid", null) == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // An Android id that UnionBiddingLoader.isValid rejects is replaced by the first 16
            // hex digits of a random UUID without dashes.
            editor.putString("openudid", UnionBiddingLoader.isValid(androidId) ? androidId
                    : UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        }
        if (prefs.getString("clientudid", null) == null) {
            editor.putString("clientudid", UUID.randomUUID().toString());
        }
        // One apply writes whatever was added; with both ids already present the edit is empty.
        editor.apply();
    }
}
