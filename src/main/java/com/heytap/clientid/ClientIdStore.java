/*
 * Keeps one client identifier string in a private SharedPreferences file. The file is opened on
 * the first call to either accessor, and the same instance is then used by both.
 */
package com.heytap.clientid;

import android.content.Context;
import android.content.SharedPreferences;

public class ClientIdStore {

    private static volatile SharedPreferences prefs;
    private static String clientIdKey = "clientId";
    private static String prefsFileName = "e3c9997fed83a974";

    public static String getClientId(Context context) {
        initPrefs(context);
        // Returns null when nothing has been saved yet.
        return prefs.getString(clientIdKey, null);
    }

    public static void saveClientId(Context context, String str) {
        initPrefs(context);
        // apply writes to disk asynchronously, but the new value is visible to getClientId at
        // once.
        prefs.edit().putString(clientIdKey, str).apply();
    }

    private static void initPrefs(Context context) {
        if (prefs == null) {
            synchronized (ClientIdStore.class) {
                // The second check inside the lock means only the first caller to take it assigns
                // prefs.
                if (prefs == null) {
                    prefs = context.getSharedPreferences(prefsFileName, Context.MODE_PRIVATE);
                }
            }
        }
    }

}
