/*
 * Static helpers that turn missing or null cursor columns into null, "" or 0, and that fill
 * ContentValues.
 */
package com.tencent.ysdk.shell.framework.h;

import android.content.ContentValues;
import android.database.Cursor;

/** Reads cursor columns and fills content values. */
public class b {

    /** The column's text, or null when the column is missing or null. */
    public static String a(Cursor cursor, String column) {
        // getColumnIndex gives -1 for an absent column, so this check avoids an exception on the
        // read.
        int index = cursor.getColumnIndex(column);
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    /** The column's text, or "" when the column is missing or null. */
    public static String c(Cursor cursor, String column) {
        String value = a(cursor, column);
        return value == null ? "" : value;
    }

    public static long b(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // An absent or null column reads as 0, the same as a stored 0.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }

    /** Puts the value when there is one. */
    public static void a(ContentValues values, String key, String value) {
        // Skipping null leaves the column out, so an update keeps its old value; use b to set it
        // to NULL instead.
        if (value != null) {
            values.put(key, value);
        }
    }

    public static void a(ContentValues values, String key, long value) {
        values.put(key, value);
    }

    public static void a(ContentValues values, String key, int value) {
        values.put(key, value);
    }

    /** Puts the value, null included. */
    public static void b(ContentValues values, String key, String value) {
        values.put(key, value);
    }
}
