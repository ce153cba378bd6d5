/*
 * Reads a content provider's answer for a uri into a map, turning any failure along the way into a
 * logged exception and a null result.
 */
package com.oplus.instant.router.util;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

public class UriValueReader {
    /**
     * Queries the uri and reads its rows into one map; null when the query fails or gives no cursor.
     */
    public static Map<String, Object> read(Context context, Uri uri) {
        try {
            return CursorUtil.readCursor(context.getContentResolver().query(uri, null, null, null, null));
        } catch (Throwable e) {
            // Throwable is caught, so errors as well as exceptions become a null result that the
            // caller must check.
            DebugLog.logException("UriValueReader", e);
            return null;
        }
    }
}
