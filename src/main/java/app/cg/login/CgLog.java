/*
 * Logging helpers under the tag YSDK_CG; each one drops null or empty messages instead of passing
 * them to Logger2.
 */
package app.cg.login;

import android.text.TextUtils;

import app.storage.Logger2;

public class CgLog {

    private static final String TAG = "YSDK_CG";

    public static void logDebug(String info) {
        if (TextUtils.isEmpty(info))
            return;
        Logger2.debug(TAG, info);
    }

    public static void logInfo(String info) {
        if (TextUtils.isEmpty(info))
            return;
        Logger2.info(TAG, info);
    }

    public static void logError(String info) {
        if (TextUtils.isEmpty(info))
            return;
        Logger2.error(TAG, info);
    }
}
