/*
 * Static checks shared by the id providers and their callers.
 */
package com.heytap.clientid;

import android.text.TextUtils;

import java.util.UUID;

/**
 * Rules for ids and their flags. An id is invalid when it is empty, only zeros, or "unknown". The
 * low byte of the flags names a system source, bits 8 to 15 a local one.
 */
class IdValidator {

    static boolean isInvalid(String id) {
        // The empty test runs first, so null never reaches matches; "0+" must match the whole
        // text, so "000" is invalid but "010" is valid.
        return TextUtils.isEmpty(id) || id.matches("0+") || "unknown".equalsIgnoreCase(id);
    }

    static boolean isValid(String id) {
        return !isInvalid(id);
    }

    /**
     * A new local id, in the same form as the ids made from the Android id.
     */
    static String generateId() {
        return StorageUtils.buildClientId(UUID.randomUUID().toString());
    }

    static boolean isValidFlags(int flags) {
        // For example 0x01 passes and 0x0101 fails, while 0x10001 passes because bits above 15 are
        // not looked at.
        return (flags & 0xFF) != 0 && (flags & 0xFF00) == 0;
    }

    static boolean isInvalidFlags(int flags) {
        // Looks only at bits 8 to 15, so flags with an empty low byte still count as not invalid
        // here.
        return (flags & 0xFF00) != 0;
    }
}
