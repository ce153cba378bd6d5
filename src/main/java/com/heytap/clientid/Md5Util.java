/*
 * Hashes a string with MD5 and renders the digest as lowercase hex, either in full or cut to its
 * middle part.
 */
package com.heytap.clientid;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class Md5Util {

    static String md5Hex(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(str.getBytes());
            byte byteData[] = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < byteData.length; i++) {
                int v = byteData[i];
                // Java bytes are signed, so negatives are shifted into 0..255; values below 16 get
                // a leading zero, e.g. 0x0a becomes "0a", keeping the output at 32 characters.
                if (v < 0)
                    v += 256;
                if (v < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // An empty string stands for a missing MD5 provider, and md5Short passes it through
            // unchanged.
            return "";
        }
    }

    // Middle 16 hex characters of the MD5 digest
    static String md5Short(String input) {
        String md5 = md5Hex(input);
        return TextUtils.isEmpty(md5) ? md5 : md5.substring(8, 24);
    }

}
