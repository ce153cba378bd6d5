/*
 * Copies ids from the app's preferences into the install preferences. device_id becomes bd_did and
 * install_id keeps its name, and each is copied only while the install side lacks it.
 */
package app.deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.bdinstall.AppConfig;
import com.bytedance.bdinstall.InstallConfig;

/**
 * Brings the ids that the app's preferences kept from an earlier register (device_id, install_id)
 * into the install's id storage where it has none.
 */
final class InstallSyncer {
    private InstallSyncer() {
    }

    static void sync(Context context, InstallConfig config, AppConfig appConfig) {
        SharedPreferences app = appConfig.getSharedPrefs();
        SharedPreferences install = config.getPrefs(context);
        SharedPreferences.Editor editor = install.edit();
        // Copies only when the install side has no value and the app side has one, so an existing
        // bd_did is never overwritten.
        if (install.getString("bd_did", null) == null && app.getString("device_id", null) != null) {
            editor.putString("bd_did", app.getString("device_id", null));
        }
        if (install.getString("install_id", null) == null && app.getString("install_id", null) != null) {
            editor.putString("install_id", app.getString("install_id", null));
        }
        // Applied even when nothing was added, which then writes nothing.
        editor.apply();
    }
}
