/*
 * Implements IdStorage over the one SharedPreferences passed in at construction; the context is
 * not kept.
 */
package app.deviceinfo;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the install's ids in the install's preferences. */
final class DefaultIdStorage implements IdStorage {
    private final SharedPreferences prefs;

    DefaultIdStorage(Context context, SharedPreferences prefs) {
        this.prefs = prefs;
    }

    @Override
    public String get(String key) {
        return prefs.getString(key, null);
    }

    @Override
    public void put(String key, String value) {
        // apply writes to disk asynchronously, but a get right after already sees the new value in
        // memory.
        prefs.edit().putString(key, value).apply();
    }
}
