/*
 * Stores and loads guest login records in the guest_user_info table through the shared
 * GuestUserDbHelper instance. saveUser chooses between an update and an insert by first querying
 * for a row with the same open_id. Both paths build their column values through buildValues, which
 * also stamps update_at and sets is_active to 1. getLatestUser reads back the row with the newest
 * update_at and turns it into a GuestLoginRet via parseUser. clearUserLoginRet blanks pf, pf_key
 * and regc on every row and marks each one inactive, but keeps open_id and create_at.
 */
package a.a.a.a.c.s.f.u20ac.db;

import app.storage.Logger2;
import app.util.StringUtils;
import a.a.a.a.c.s.f.guest.GuestLoginRet;

import android.content.ContentValues;
import android.database.Cursor;

import com.tencent.ysdk.shell.framework.d;
import com.tencent.ysdk.shell.framework.h.b;
import com.tencent.ysdk.shell.framework.h.c;

public class GuestUserDao extends b {

    public static GuestLoginRet getLatestUser() {

        c selectionInfo = new c();
        selectionInfo.d("guest_user_info");
        selectionInfo.b(" `update_at` DESC ");
        selectionInfo.a("1");

        // The cursor is closed here after parseUser returns, so parseUser must not keep it; a null
        // cursor still yields an empty GuestLoginRet rather than null.
        Cursor dbCursor = GuestUserDbHelper.getInstance().a(selectionInfo);
        GuestLoginRet userInfo = parseUser(dbCursor);
        if (dbCursor != null) {
            dbCursor.close();
        }
        return userInfo;
    }

    private static GuestLoginRet parseUser(Cursor dbCursor) {
        // Always returns a non-null object; when the cursor is null or empty, the fields keep
        // their GuestLoginRet defaults, so a caller cannot tell "no saved guest" from a real row
        // by nullness alone.
        GuestLoginRet userLoginRet = new GuestLoginRet();
        // If a read throws partway, fields set before it keep their values and later ones keep
        // their defaults.
        try {
            if (dbCursor != null && dbCursor.getCount() > 0) {
                // Only the first row is read; with getLatestUser's descending update_at order,
                // this is the most recently updated guest.
                dbCursor.moveToFirst();

                String strRegChannel = b.a(dbCursor, "regc");
                if (StringUtils.isEmpty(strRegChannel)) {
                    // A missing or empty regc becomes the eight-zero string, so a found row never
                    // yields an empty reg channel.
                    strRegChannel = "00000000";
                }
                userLoginRet.setRegChannel(strRegChannel);

                String open_id = b.c(dbCursor, "open_id");
                // Null strings become empty, so callers can use open_id, pf and pf_key without
                // null checks.
                if (open_id == null) {
                    open_id = "";
                }
                userLoginRet.open_id = open_id;

                String pf = b.a(dbCursor, "pf");
                if (pf == null) {
                    pf = "";
                }
                userLoginRet.pf = pf;

                String pf_key = b.a(dbCursor, "pf_key");
                if (pf_key == null) {
                    pf_key = "";
                }
                userLoginRet.pf_key = pf_key;

                long create_timestamp = b.b(dbCursor, "create_at");
                userLoginRet.create_timestamp = create_timestamp;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return userLoginRet;
    }

    public static boolean saveUser(GuestLoginRet userInfo) {
        if (userInfo == null) {
            return false;
        }
        // open_id is both the lookup key and the update key, so a null open_id is rejected before
        // any query; an empty string is still accepted.
        if (userInfo.open_id == null) {
            return false;
        }

        // Updating an existing row instead of inserting avoids a second row with the same open_id,
        // which the UNIQUE constraint on that column would refuse.
        if (existsByOpenId(userInfo.open_id)) {
            return updateUser(userInfo);
        } else {
            return insertUser(userInfo);
        }
    }

    private static boolean existsByOpenId(String open_id) {
        c selectionInfo = new c();
        selectionInfo.d("guest_user_info");
        selectionInfo.c(" open_id = ? ");
        selectionInfo.a(new String[]{open_id});

        boolean isExist = false;
        Cursor dbCursor = GuestUserDbHelper.getInstance().a(selectionInfo);
        try {
            if (dbCursor != null && dbCursor.getCount() > 0) {
                isExist = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (dbCursor != null) {
            dbCursor.close();
        }

        return isExist;
    }

    private static boolean updateUser(GuestLoginRet userLoginRet) {
        ContentValues cv = buildValues(userLoginRet);

        String[] whereArgs = {userLoginRet.open_id};

        long updRows  = GuestUserDbHelper.getInstance().a("guest_user_info",cv," `open_id` = ? ", whereArgs);

        // Any nonzero result counts as success; zero is reported as failure.
        return (updRows != 0);

    }

    private static boolean insertUser(GuestLoginRet userLoginRet) {
        ContentValues cv = buildValues(userLoginRet);

        long insertRet =  GuestUserDbHelper.getInstance().a("guest_user_info",null,cv);

        // Only -1 is treated as failure; every other result counts as success.
        return (insertRet != -1);
    }


    public static int clearUserLoginRet(){

        ContentValues cv = new ContentValues();
        cv.put("pf", "");
        cv.put("pf_key", "");
        cv.put("is_active", 0);
        cv.put("regc", "");
        cv.put("update_at", System.currentTimeMillis());

        // With no where clause, the change applies to all rows. Because open_id stays, a later
        // saveUser for the same guest updates the kept row instead of inserting a new one.
        int row = GuestUserDbHelper.getInstance().a("guest_user_info", cv, null, null);

        Logger2.info("GuestUserDBHelper","clearUserLoginRet rows:" + row);

        return row;
    }

    /**
     * Empty pf and pf_key are left out rather than written, so an update keeps the previously
     * stored values for those columns. regc is likewise skipped when d.k().a returns true for it.
     */
    private static ContentValues buildValues(GuestLoginRet userLoginRet) {
        ContentValues cv = new ContentValues();

        b.b(cv, "open_id", userLoginRet.open_id);

        if (!StringUtils.isEmpty(userLoginRet.pf)) {
            b.a(cv, "pf", userLoginRet.pf);
        }

        if (!StringUtils.isEmpty(userLoginRet.pf_key)) {
            b.a(cv, "pf_key", userLoginRet.pf_key);
        }

        if (!d.k().a(userLoginRet.getRegChannel())){
            b.a(cv, "regc", userLoginRet.getRegChannel());
        }

        long create_timestamp = userLoginRet.create_timestamp;
        // Zero means no creation time is known, so the current time is used; an update rewrites
        // create_at with whatever value arrives here.
        if (create_timestamp == 0) {
            create_timestamp = System.currentTimeMillis();
        }
        b.a(cv, "create_at", create_timestamp);
        b.a(cv, "update_at", System.currentTimeMillis());
        // Every saved row is marked active again, reversing the is_active 0 set by
        // clearUserLoginRet.
        b.a(cv, "is_active", 1);
        return cv;
    }
}
