/*
 * Tells whether the device is a television of one of two brands. Each check compares Build.BRAND,
 * ignoring case, with a brand name decoded from Base64. It also asks UiModeManager whether the
 * current UI mode type is television. Only the two TV checks are visible outside the class.
 */
package com.heytap.clientid;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;

class DeviceTypeChecker {

    private static final String TAG = DeviceTypeChecker.class.getSimpleName();
    /**
     * Decoded once when the class loads; base64Decode yields an empty string if decoding fails.
     */
    private static final String firstBrand = StorageUtils.base64Decode("T1BQTw==");
    private static final String secondBrand = StorageUtils.base64Decode("T25lcGx1cw==");

    private static boolean isFirstBrand() {
        return firstBrand.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isSecondBrandTv(Context context) {
        // The brand is tested first, so the UI mode service is queried only on a matching device.
        return isSecondBrand() && isTelevisionMode(context);
    }

    private static boolean isTelevisionMode(Context context) {
        UiModeManager uiModeMgr = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeMgr.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }


    private static boolean isSecondBrand() {
        return secondBrand.equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isFirstBrandTv(Context context) {
        return isFirstBrand() && isTelevisionMode(context);
    }
}
