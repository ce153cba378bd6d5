/*
 * SQLite helper for the qq_user_info table in the database "QQUser" at version 4, built once per
 * process on the context from d.k().e(). Table creation uses IF NOT EXISTS, and a version change
 * in either direction drops and recreates the table, so stored user rows do not survive it. SQL
 * errors in each callback are printed and swallowed rather than thrown to the caller.
 */
package a.a.a.a.c.s.f.u117a.userdb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.h.a_2;

public class UserDbHelper extends a_2 {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed helper
     * to other threads.
     */
    private static volatile UserDbHelper instance;

    private UserDbHelper(Context context, String name, int version) {
        super(context, name, version);
    }

    public static UserDbHelper getInstance() {
        if (instance == null) {
            synchronized (UserDbHelper.class) {
                if (instance == null) {
                    String DbName = "QQUser"; // 数据库名
                    // Changing this number triggers onUpgrade or onDowngrade, and both discard
                    // every saved row.
                    int DbVersion = 4;        // 数据库版本

                    instance = new UserDbHelper(d.k().e(), DbName, DbVersion);
                }
            }
        }
        return instance;
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            // open_id is UNIQUE NOT NULL, which lets UserInfoDao keep one row per user by choosing
            // update over insert; update_at has a default, but the DAO always writes its own
            // millisecond value.
            db.execSQL("CREATE TABLE IF NOT EXISTS [qq_user_info] (" +
                    "[open_id] NVARCHAR(128)  UNIQUE NOT NULL," + /* 用户唯一标识 */

                    "[user_id] NVARCHAR(128)  NULL," + /* 用户 ID */

                    "[access_token_expire] REAL  NULL," +
                    "[access_token] VARCHAR(256)  NULL," +

                    "[pay_token] VARCHAR(256)  NULL," +
                    "[pay_token_expire] REAL  NULL," +

                    "[pf] NVARCHAR(64)  NULL," +
                    "[pf_key] NVARCHAR(128)  NULL," +

                    "[regc] NVARCHAR(64)  NULL," +
                    "[qq] REAL  NULL," +
                    "[nickname] NVARCHAR(64)  NULL," +
                    "[age] INTEGER  NULL," +
                    "[pictureUrl] VARCHAR(256)  NULL," +
                    "[gender] NVARCHAR(16)  NULL," +
                    "[country] NVARCHAR(64)  NULL," +
                    "[province] NVARCHAR(64)  NULL," +
                    "[city] NVARCHAR(64)  NULL," +

                    "[is_active] BOOLEAN  NULL," +
                    "[create_at] TIMESTAMP  NULL," +
                    "[update_at] TIMESTAMP DEFAULT CURRENT_TIMESTAMP NULL" +
                    ")");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");

            // Recreating right after the drop gives the same schema as a fresh install; onUpgrade
            // follows the same steps.
            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS qq_user_info");

            onCreate(db);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
