/*
 * Null-safe string checks that delegate to TextUtils.
 */
package com.appbox.baseutils;

import android.text.TextUtils;

/**
 * String checks.
 */
public class BiddingCacheManager {

    public static boolean isEqual(String a, String b) {
        // Two nulls compare equal, while a null and a string do not.
        return TextUtils.equals(a, b);
    }

    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text);
    }
}
