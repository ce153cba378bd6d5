/*
 * Reads string values from the app's private SharedPreferences file, which is named after the
 * package, through one lazily created instance. getInstance must run before getString2, and
 * getString2 returns an empty string for a missing key.
 */
package com.lannevel.stat.boxtracker.identity;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsHelper {

    private static SharedPrefsHelper instance = null;

    public static synchronized SharedPrefsHelper getInstance(Context context) {
        if(instance == null) instance = new SharedPrefsHelper(context);
        return instance;
    }

    private static SharedPreferences preferences;

    private SharedPrefsHelper(Context context) {
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    public String getString2(String key) {
        synchronized (preferences){
            String string = preferences.getString(key,"");
            return string;
        }
    }

}
