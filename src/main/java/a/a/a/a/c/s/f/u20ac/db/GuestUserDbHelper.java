/*
 * Provides one lazily created helper for a database named GuestUser at version 1, which owns the
 * guest_user_info schema used by GuestUserDao. getInstance builds it once with double-checked
 * locking on the volatile field, taking the context from d.k().e(). onCreate creates the table
 * with open_id as a unique, non-null key. Both version-change methods drop the table and recreate
 * it, so any stored guest data is discarded.
 */
package a.a.a.a.c.s.f.u20ac.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.h.a_2;

public class GuestUserDbHelper extends a_2 {

    /**
     * volatile lets the unlocked null check in getInstance see a fully constructed helper.
     */
    private static volatile GuestUserDbHelper instance;

    private GuestUserDbHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    //guest_user_info表修改，有修改则版本号递增
    public static GuestUserDbHelper getInstance() {
        if (instance == null) {
            synchronized (GuestUserDbHelper.class) {
                if (instance == null) {
                    // Per the comment above, this version number is raised whenever the
                    // guest_user_info table changes.
                    instance = new GuestUserDbHelper(d.k().e(), "GuestUser", 1);
                }
            }
        }


        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql = "";
        try {

            // IF NOT EXISTS lets onCreate run again from the version-change methods without
            // failing. update_at defaults to the current time when an insert omits it.
            sql = "CREATE TABLE IF NOT EXISTS " +
                    "[guest_user_info] (" +
                    "[open_id] NVARCHAR(128)  UNIQUE NOT NULL," +
                    "[pf] NVARCHAR(64)  NULL," +
                    "[pf_key] NVARCHAR(128)  NULL," +
                    "[regc] NVARCHAR(64)  NULL," +
                    "[is_active] BOOLEAN  NULL," +
                    "[create_at] TIMESTAMP  NULL," +
                    "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL" +
                    ")";

            sqLiteDatabase.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int olderVersion, int newVersion) {
        String sql = "";
        try {
            // Dropping before recreating discards all stored guests, including the latest-user row
            // that GuestUserDao reads.
            sql = "DROP TABLE IF EXISTS guest_user_info";
            sqLiteDatabase.execSQL(sql);
            onCreate(sqLiteDatabase);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int olderVersion, int newVersion) {
        String sql = "";
        try {
            sql = "DROP TABLE IF EXISTS guest_user_info";
            sqLiteDatabase.execSQL(sql);
            onCreate(sqLiteDatabase);
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


}
