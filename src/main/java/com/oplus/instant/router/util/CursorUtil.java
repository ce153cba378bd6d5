/*
 * Reads the rows of a database cursor into a single column-to-value map and closes the cursor
 * afterwards. readCursor rejects null or closed cursors and hands the rest to readAllRows, which
 * walks the rows and merges each readRow result into one map.
 */
package com.oplus.instant.router.util;

import android.database.Cursor;

import java.util.HashMap;
import java.util.Map;

public class CursorUtil {
    public static Map<String, Object> readCursor(Cursor cursor) {
        // Stays null for a null or already closed cursor, so callers must handle a null result.
        Map<String, Object> map = null;
        if (cursor != null && !cursor.isClosed()) {
            try {
                map = readAllRows(cursor);
            } catch (Throwable e) {
                DebugLog.logException("ResponseUtil", e);
            } finally {
                // Closing runs even after a read failure, so callers do not close the cursor
                // themselves.
                try {
                    cursor.close();
                } catch (Throwable e2) {
                    DebugLog.logException("ResponseUtil", e2);
                }
            }
        }
        return map;
    }

    private static Map<String, Object> readRow(Cursor cursor) {
        Map<String, Object> rowValues = new HashMap();
        for (String columnName : cursor.getColumnNames()) {
            int index = cursor.getColumnIndex(columnName);
            // 1 = integer, 2 = float, 3 = string, 4 = blob; null columns are skipped
            switch (cursor.getType(index)) {
                case 1:
                    // Integer columns are boxed as Long and float columns as Double, whatever
                    // their stored width.
                    rowValues.put(columnName, Long.valueOf(cursor.getLong(index)));
                    break;
                case 2:
                    rowValues.put(columnName, Double.valueOf(cursor.getDouble(index)));
                    break;
                case 3:
                    rowValues.put(columnName, cursor.getString(index));
                    break;
                case 4:
                    rowValues.put(columnName, cursor.getBlob(index));
                    break;
                default:
                    break;
            }
        }
        return rowValues;
    }

    // All rows are merged into one map; later rows overwrite equal column names.
    private static Map<String, Object> readAllRows(Cursor cursor) throws Throwable {
        Map<String, Object> rows = new HashMap();
        // An empty cursor yields an empty map, not null.
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            do {
                rows.putAll(readRow(cursor));
            } while (cursor.moveToNext());
        }
        return rows;
    }
}
