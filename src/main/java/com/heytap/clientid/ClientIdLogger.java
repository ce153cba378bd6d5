/*
 * Sends debug messages to Android's log only while the enabled flag is true.
 */
package com.heytap.clientid;

import android.util.Log;

public class ClientIdLogger {

    public static boolean enabled;
    static String tag = "ClientIdUtils";

    public static void log(String log) {
        if (enabled) {
            Log.d(tag, log);
        }
    }

}
