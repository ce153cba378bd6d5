/*
 * Saves and restores a CgInitInfo, made of the OkHttp dynamic-load flag, a guid and a login mode,
 * in the private preferences file sp_cg_info. load falls back to CgInitInfo.DEFAULT when no
 * context or preferences are available, and save then returns without writing.
 */
package app.cg.login;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.ysdk.shell.framework.d;

import app.storage.Logger2;
import app.util.SpUtil;

public class CgInfoStore {
    private static final String LOG_TAG = "YSDK_LOGIN";

    public static CgInitInfo load() {

        // 从本地加载最近一次登录信息
        Context context = d.k().m();
        if (context == null) {
            return CgInitInfo.DEFAULT;
        }
        String name = "sp_cg_info";
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (sp == null) {
            return CgInitInfo.DEFAULT;
        }
        // These keys must match the ones save writes; keys that were never saved read as false, ""
        // and 6.
        boolean isDynamicLoadOkhttp = SpUtil.getBoolean(sp, "isDynamicLoadOkhttp", false);
        String yybGuid = SpUtil.getString(sp, "yybGuid", "");
        int loginMode = SpUtil.getInt(sp, "loginMode", 6);
        return new CgInitInfo(isDynamicLoadOkhttp, yybGuid, loginMode);
    }

    public static void save(CgInitInfo cgInitInfo) {
        Context context = d.k().m();
        if (context == null) {
            return;
        }
        String name = "sp_cg_info";
        SharedPreferences sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        if (editor == null) {
            return;
        }
        editor.putString("yybGuid", cgInitInfo.getGuid());
        editor.putInt("loginMode", cgInitInfo.getLoginMode());
        editor.putBoolean("isDynamicLoadOkhttp", cgInitInfo.isDynamicLoadOkhttp());
        // commit writes synchronously, so save blocks the calling thread until the preferences
        // file is written.
        editor.commit();
        Logger2.info(LOG_TAG, "putCGInitInfo finish");
    }
}
