/*
 * Turns id bytes into Base64 text on one line, with no line breaks.
 */
package com.heytap.clientid;

import android.util.Base64;

/**
 * The text form of an id's bytes.
 */
class ContentBinder {

    static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
