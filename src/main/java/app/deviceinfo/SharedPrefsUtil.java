/*
 * Opens the private preferences file named device_register; every caller in the package gets the
 * same file, so keys written by one are read by the others.
 */
package app.deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;

/** The library's own preferences: the udids and what the last register saw. */
final class SharedPrefsUtil {
    private SharedPrefsUtil() {
    }

    static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("device_register", Context.MODE_PRIVATE);
    }
}
