/*
 * Decodes Base64 text back into a string using default flags.
 */
package com.oplus.instant.router.util;

import android.util.Base64;

public class Base64Util {
    public static String decodeBase64(String data) {
        return new String(Base64.decode(data.getBytes(), 0));
    }
}
