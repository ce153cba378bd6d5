/*
 * Clears the stored login in wx_user_info. Both tokens, pf and pf_key become empty, both expiries
 * and is_active become 0, and update_at gets the current time in milliseconds.
 */
package app.wx.storage;

import app.storage.Logger2;

import android.content.ContentValues;

import com.tencent.ysdk.shell.framework.h.b;

public class WxUserLoginModel extends b {

    public static int clearUserLoginRet() {
        ContentValues values = new ContentValues();
        values.put("access_token", "");
        values.put("access_token_expire", 0);
        values.put("refresh_token", "");
        values.put("refresh_token_expire", 0);
        values.put("pf","");
        values.put("pf_key","");
        values.put("is_active", 0);
        values.put("update_at", System.currentTimeMillis());

        int rows = WxUserDbHelper.getInstance().a("wx_user_info", values, null, null);
        Logger2.debug("WXUserTableModel", "clearUserLoginRet rows:" + rows);
        return rows;
    }
}
