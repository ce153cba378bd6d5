/*
 * A thin wrapper over SQLiteOpenHelper that opens the named database and exposes query, update and
 * insert. The readable or writable database is fetched on each call, and the first such call
 * creates or upgrades it through the subclass's callbacks.
 */
package com.tencent.ysdk.shell.framework.h;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

/** A database of the SDK; subclasses create and upgrade its tables. */
public abstract class a_2 extends SQLiteOpenHelper {

    public a_2(Context context, String name, int version) {
        super(context, name, null, version);
    }

    public Cursor a(c query) {
        // Reads c's package-private fields directly and passes null columns, so every column comes
        // back; the limit is text such as "10".
        return getReadableDatabase().query(query.table, null, query.selection, query.selectionArgs, null, null, query.orderBy,
                query.limit);
    }

    /** Updates the rows that match; returns how many changed. */
    public int a(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return getWritableDatabase().update(table, values, whereClause, whereArgs);
    }

    /** Inserts a row; returns its id, or -1. */
    public long a(String table, String nullColumnHack, ContentValues values) {
        return getWritableDatabase().insert(table, nullColumnHack, values);
    }
}
