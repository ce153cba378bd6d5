/*
 * Asks one system source per method for a device identifier and wraps the answer, with that
 * source's flags, in an IdResult. None of the getters throws for a missing permission, so a caller
 * can try them in order and move to the next while the id is null.
 */
package com.heytap.clientid;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The system's ids, one per source. The low byte of the flags names the source; a lookup that is
 * refused adds VALUE_65536. The fallback id is made from the Android id and adds VALUE_131072. An
 * invalid id ("unknown", zeros) is given as none, so that the next source is tried.
 */
class DeviceIdProvider {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    static IdResult getPrimaryId(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service goes through result(null, ...), giving a null id with
            // only the source flag and no refusal bit.
            return result(tm == null ? null : tm.getDeviceId(), IntConstants.VALUE_1);
        } catch (SecurityException e) {
            return new IdResult(null, IntConstants.VALUE_1 | IntConstants.VALUE_65536);
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds", "NewApi"})
    static IdResult getSdk28Id(Context context) {
        try {
            // Build.getSerial exists only from API 26 and its NewApi lint is suppressed, so
            // checking the level is left to whoever calls this.
            return result(Build.getSerial(), IntConstants.VALUE_2);
        } catch (SecurityException e) {
            return new IdResult(null, IntConstants.VALUE_2 | IntConstants.VALUE_65536);
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds", "NewApi"})
    static IdResult getSdk26Id(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // TelephonyManager.getImei also needs API 26, under the same suppressed lint.
            return result(tm == null ? null : tm.getImei(), IntConstants.VALUE_3);
        } catch (SecurityException e) {
            return new IdResult(null, IntConstants.VALUE_3 | IntConstants.VALUE_65536);
        }
    }

    @SuppressLint("HardwareIds")
    static IdResult getFallbackId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // An invalid Android id yields a null id, but the fallback flags are still set, so the
        // caller can see which source was tried.
        String id = IdValidator.isInvalid(androidId) ? null : StorageUtils.buildClientId(androidId);
        return new IdResult(id, IntConstants.VALUE_4 | IntConstants.VALUE_131072);
    }

    private static IdResult result(String id, int flags) {
        return new IdResult(IdValidator.isInvalid(id) ? null : id, flags);
    }
}
