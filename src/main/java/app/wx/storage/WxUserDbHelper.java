/*
 * Opens the local WXUser database, version 4, through a single lazily created helper. It defines
 * the wx_user_info table, which holds one row per open_id with tokens, their expiry values and
 * profile fields. Any upgrade or downgrade drops the table and its rows and recreates it empty.
 */
package app.wx.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.h.a_2;

public class WxUserDbHelper extends a_2 {
    private static final int WX_USER_DB_VERSION = 4;
    private static final String WX_USR_DB_NAME = "WXUser";
    /**
     * volatile together with the second null check inside the lock keeps concurrent first calls
     * from building two helpers and lets other threads see the finished object.
     */
    private static volatile WxUserDbHelper instance = null;

    public static WxUserDbHelper getInstance() {
        if (instance == null) {
            synchronized (WxUserDbHelper.class) {
                if (instance == null) {
                    instance = new WxUserDbHelper(d.k().e(), WX_USR_DB_NAME, WX_USER_DB_VERSION);
                }
            }
        }
        return instance;
    }

    private WxUserDbHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // open_id is UNIQUE NOT NULL, so a second row with the same open_id breaks the constraint;
        // IF NOT EXISTS makes a repeat call leave an existing table untouched.
        String sql = "CREATE TABLE IF NOT EXISTS [wx_user_info] (" +
                "[open_id] NVARCHAR(128)  UNIQUE NOT NULL," +
                "[user_id] NVARCHAR(128)  NULL," +
                "[access_token_expire] REAL  NULL," +
                "[access_token] VARCHAR(256)  NULL," +
                "[refresh_token] VARCHAR(256)  NULL," +
                "[refresh_token_expire] REAL  NULL," +
                "[pf] NVARCHAR(64)  NULL," +
                "[pf_key] NVARCHAR(128)  NULL," +
                "[regc] NVARCHAR(64)  NULL," +
                "[nickname] NVARCHAR(64)  NULL," +
                "[age] INTEGER  NULL," +
                "[pictureUrl] VARCHAR(256)  NULL," +
                "[gender] INTEGER DEFAULT '''-1''' NULL," +
                "[country] NVARCHAR(64)  NULL," +
                "[province] NVARCHAR(64)  NULL," +
                "[city] NVARCHAR(64)  NULL," +
                "[is_active] BOOLEAN  NULL," +
                "[create_at] TIMESTAMP  NULL," +
                "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL" +
                ")";
        // Errors are only printed, so a failed create leaves no table and later queries on
        // wx_user_info fail.
        try {
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS wx_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Rows are discarded whatever oldVersion and newVersion are, so raising WX_USER_DB_VERSION
        // removes every stored user.
        try {
            db.execSQL("DROP TABLE IF EXISTS wx_user_info");
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
