/*
 * Singleton that the SDK asks for facts about its environment. Nearly every getter goes through
 * e(), the context from UnionBiddingLoader, and then reads a resource, the package manager, the
 * preference store or a helper library. Nothing is cached here, so results follow the live app
 * state.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.TextUtils;

import app.thread.ThreadManager;
import app.util.PrefStore;

import com.android.utils.ActivityManagerUtils;
import com.appbox.baseutils.ContentBinder;
import com.appbox.baseutils.UnionBiddingLoader;
import com.weltaria.xyfdc.R;

/**
 * The game SDK's core context: the application, the current activity, the loopers, the app's ids
 * and versions (settings in res/values/game_sdk.xml), and the server domain, which the debug
 * panel may override under "key_debug_http_domain".
 */
public class d {
    private static final d INSTANCE = new d();

    /** The game screen's orientation, as the current activity has it. */
    public static class Screen {
        /**
         * Returns Configuration.orientation: 1 for portrait, 2 for landscape, or 0 when no
         * activity is current.
         */
        public int a() {
            Activity activity = k().b();
            return activity == null ? 0 : activity.getResources().getConfiguration().orientation;
        }
    }

    private d() {
    }

    public static d k() {
        return INSTANCE;
    }

    /** 0 is the main looper; 1, 2 and 3 are the SDK's background, request and temp loopers. */
    public Looper a(int type) {
        // Passes the type straight to ThreadManager; no range check happens here.
        return ThreadManager.getInstance().getLooper(type);
    }

    /** True when a register channel is not worth storing. */
    public boolean a(String regChannel) {
        // Null and "" both count as not worth storing.
        return TextUtils.isEmpty(regChannel);
    }

    public Activity b() {
        return ActivityManagerUtils.getInstance().getCurrentActivity();
    }

    /** Loads a native library by its file name, e.g. "libfoo.so"; throws UnsatisfiedLinkError. */
    public void b(String fileName) {
        // Strips the prefix and suffix because System.loadLibrary adds them back: "libfoo.so"
        // becomes "foo", which loads libfoo.so, and a bare "foo" passes through unchanged.
        // fileName must not be null.
        String name = fileName;
        if (name.startsWith("lib")) {
            name = name.substring(3);
        }
        if (name.endsWith(".so")) {
            name = name.substring(0, name.length() - 3);
        }
        System.loadLibrary(name);
    }

    public String d() {
        return e().getPackageName();
    }

    public Context e() {
        return UnionBiddingLoader.getContext();
    }

    public String f() {
        return ContentBinder.getChannel(e());
    }

    /** The server domain that requests go to. */
    public String g() {
        // A domain saved under the debug key wins; when the key is absent, the production domain
        // from resources is used.
        return PrefStore.getString("key_debug_http_domain", e().getString(R.string.ysdk_production_domain));
    }

    public Screen h() {
        return new Screen();
    }

    public int i() {
        PackageInfo info = packageInfo();
        return info == null ? 0 : info.versionCode;
    }

    public String j() {
        PackageInfo info = packageInfo();
        return info == null ? "" : info.versionName;
    }

    public String l() {
        return e().getString(R.string.ysdk_offer_id);
    }

    /**
     * Returns the same context as e().
     */
    public Context m() {
        return e();
    }

    public String n() {
        return e().getString(R.string.ysdk_app_id);
    }

    public String p() {
        return e().getString(R.string.ysdk_version);
    }

    public String q() {
        return e().getString(R.string.config_wx_app_id);
    }

    public boolean r() {
        return e().getResources().getBoolean(R.bool.ysdk_myapp_remote_auto_login);
    }

    public boolean s() {
        // Reads FLAG_DEBUGGABLE from the application info, which the manifest's debuggable
        // attribute sets.
        return (e().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean t() {
        return e().getResources().getBoolean(R.bool.ysdk_doctor_log);
    }

    public boolean u() {
        return e().getResources().getBoolean(R.bool.ysdk_remote_auto_login);
    }

    /** The test environment: set in the settings, or a domain other than production's chosen. */
    public boolean v() {
        // Depends on g, so saving any other domain under the debug key makes this true even when
        // ysdk_test_env is false. The string comparison is exact, so a domain that differs only by
        // a trailing slash still counts as another domain.
        return e().getResources().getBoolean(R.bool.ysdk_test_env)
                || !g().equals(e().getString(R.string.ysdk_production_domain));
    }

    /**
     * Looks up this app's own package; any exception, NameNotFoundException included, is swallowed
     * and gives null, which i and j turn into 0 and "".
     */
    private PackageInfo packageInfo() {
        try {
            return e().getPackageManager().getPackageInfo(d(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
