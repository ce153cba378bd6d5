/*
 * Reads the device serial and turns it into an IdResult that carries only the VALUE_131072 flag.
 */
package com.heytap.clientid;

import android.annotation.SuppressLint;
import android.os.Build;

/**
 * The id of the TVs that have no phone ids: made from the build's serial number, or none.
 */
class FallbackInfoProvider {

    @SuppressLint({"MissingPermission", "HardwareIds"})
    static IdResult getFallbackInfo() {
        String serial;
        try {
            // Below API 26 the static Build.SERIAL field is read; from 26 on Build.getSerial is
            // called, and a refusal is treated like no serial.
            serial = Build.VERSION.SDK_INT >= 26 ? Build.getSerial() : Build.SERIAL;
        } catch (SecurityException e) {
            serial = null;
        }
        String id = IdValidator.isInvalid(serial) ? null : StorageUtils.buildClientId(serial);
        return new IdResult(id, IntConstants.VALUE_131072);
    }
}
