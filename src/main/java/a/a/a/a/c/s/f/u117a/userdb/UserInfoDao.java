/*
 * Reads and writes login records in the qq_user_info table through UserDbHelper. getLatestUser
 * queries the table ordered by update_at descending and maps the first row into a QqUserLoginRet,
 * giving an empty object when there is no row. saveUser looks for a row with the same open_id and
 * updates it, or inserts a new one; both writes share buildValues, which includes tokens and
 * platform fields only when they are non-empty.
 */
package a.a.a.a.c.s.f.u117a.userdb;

import app.user.qq.QqUserLoginRet;
import app.util.StringUtils;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.h.b;
import com.tencent.ysdk.shell.framework.h.c;

public class UserInfoDao extends b {
    public static QqUserLoginRet getLatestUser() {
        c queryBuilder = new c();
        queryBuilder.d("qq_user_info");
        queryBuilder.b(" `update_at` DESC ");
        queryBuilder.a("1");

        Cursor cursor = UserDbHelper.getInstance().a(queryBuilder);
        QqUserLoginRet QqUserLoginRet = parseUser(cursor);
        // The cursor is closed here after parsing; parseUser only reads from it.
        if (cursor != null) cursor.close();
        return QqUserLoginRet;
    }

    private static QqUserLoginRet parseUser(Cursor cursor) {
        QqUserLoginRet QqUserLoginRet = new QqUserLoginRet();
        try {
            // A null or empty cursor yields the default-constructed object rather than null; only
            // the first row is read.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();

                String open_id = b.c(cursor, "open_id");
                QqUserLoginRet.open_id = (open_id == null) ? "" : open_id;

                String access_token = b.a(cursor, "access_token");
                QqUserLoginRet.accessToken = (access_token == null) ? "" : access_token;

                QqUserLoginRet.accessTokenExpire = b.b(cursor, "access_token_expire");

                String pay_token = b.a(cursor, "pay_token");
                QqUserLoginRet.payToken = (pay_token == null) ? "" : pay_token;

                QqUserLoginRet.payTokenExpire = b.b(cursor, "pay_token_expire");

                String pf = b.a(cursor, "pf");
                QqUserLoginRet.pf = (pf == null) ? "" : pf;

                String pf_key = b.a(cursor, "pf_key");
                QqUserLoginRet.pf_key = (pf_key == null) ? "" : pf_key;

                String regChannel = b.a(cursor, "regc");
                // A missing or empty channel is replaced with "00000000", so a parsed row never
                // carries an empty channel.
                QqUserLoginRet.setRegChannel(TextUtils.isEmpty(regChannel) ? "00000000" : regChannel);

                QqUserLoginRet.create_timestamp = b.b(cursor, "create_at");
            }
        } catch (Exception e) {
            // A read error is printed and the partly filled object is still returned.
            e.printStackTrace();
        }
        return QqUserLoginRet;
    }

    public static boolean saveUser(QqUserLoginRet QqUserLoginRet) {
        // A null record or open_id returns false without touching the database, because open_id is
        // the key for both the lookup and the update.
        if (QqUserLoginRet == null || QqUserLoginRet.open_id == null) return false;

        String OpenId = QqUserLoginRet.open_id;
        return existsByOpenId(OpenId) ?
                updateUser(QqUserLoginRet) :
                insertUser(QqUserLoginRet);
    }

    private static boolean existsByOpenId(String OpenId) {
        c queryBuilder = new c();
        queryBuilder.d("qq_user_info");
        queryBuilder.c(" open_id = ? ");
        queryBuilder.a(new String[]{OpenId});

        Cursor cursor = UserDbHelper.getInstance().a(queryBuilder);
        boolean exists = false;
        try {
            // Any matching row counts as existing; the UNIQUE open_id column keeps that count at
            // one at most.
            if (cursor != null && cursor.getCount() > 0) exists = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor != null) cursor.close();
        return exists;
    }

    private static boolean updateUser(QqUserLoginRet QqUserLoginRet) {
        ContentValues contentValues = buildValues(QqUserLoginRet);

        String where = " `open_id` = ? ";
        String[] whereArgs = new String[]{QqUserLoginRet.open_id};

        // Success is any non-zero return from the helper call.
        return UserDbHelper.getInstance()
                .a("qq_user_info", contentValues, where, whereArgs)
                != 0;
    }

    private static boolean insertUser(QqUserLoginRet QqUserLoginRet) {
        ContentValues contentValues = buildValues(QqUserLoginRet);

        String nullColumnHack = null;

        // Success is any return other than -1.
        return UserDbHelper.getInstance()
                .a("qq_user_info", nullColumnHack, contentValues)
                != -1L;
    }

    private static ContentValues buildValues(QqUserLoginRet QqUserLoginRet) {
        ContentValues contentValues = new ContentValues();

        b.b(contentValues, "open_id", QqUserLoginRet.open_id);

        /* access token */
        if (!StringUtils.isEmpty(QqUserLoginRet.accessToken)) {
            // A token is written together with its expiry only when the token is non-empty, so a
            // record without an access token leaves both columns out of the values.
            b.a(contentValues, "access_token", QqUserLoginRet.accessToken);
            b.a(contentValues, "access_token_expire", QqUserLoginRet.accessTokenExpire);
        }

        /* pay token */
        if (!StringUtils.isEmpty(QqUserLoginRet.payToken)) {
            b.a(contentValues, "pay_token", QqUserLoginRet.payToken);
            b.a(contentValues, "pay_token_expire", QqUserLoginRet.payTokenExpire);
        }

        if (!StringUtils.isEmpty(QqUserLoginRet.pf)) {
            b.a(contentValues, "pf", QqUserLoginRet.pf);
        }

        if (!StringUtils.isEmpty(QqUserLoginRet.pf_key)) {
            b.a(contentValues, "pf_key", QqUserLoginRet.pf_key);
        }

        // The registration channel is included only when d.k().a returns false for it.
        if (!d.k().a(QqUserLoginRet.getRegChannel())) {
            b.a(contentValues, "regc", QqUserLoginRet.getRegChannel());
        }

        long create_at = QqUserLoginRet.create_timestamp;
        // A create time of 0 counts as unset, so the current time in milliseconds is used; e.g. a
        // new record saved at 1,000 ms gets create_at 1,000, while a record read back keeps its
        // stored value.
        b.a(contentValues, "create_at", (create_at == 0) ? System.currentTimeMillis() : create_at);
        // Refreshed on every save, so the most recently saved record is the first one
        // getLatestUser reads.
        b.a(contentValues, "update_at", System.currentTimeMillis());

        b.a(contentValues, "is_active", 1);

        return contentValues;
    }
}
