/*
 * Lets a test act as if the app had just been started again. It resets the OAID lookup, the
 * shared-prefs helper and the AdManager singleton through reflection. It also drops the config
 * held in memory and clears the three start flags the launch waits poll. The union SDK is reset to
 * serve the given config.
 */
package com.android.ad;

import com.android.UnityInteractHelper;
import com.android.utils.OAIDUtils;
import com.lannevel.adx.sdk.manager.ContentBinder;
import com.lannevel.stat.boxtracker.identity.SharedPrefsHelper;
import com.lannevel.union.sdk.UnionTests;
import com.unity3d.player.UnityPlayerActivity;

import java.lang.reflect.Field;

/**
 * Readies the app's ad start as in a new process: the start's singletons of an earlier start are
 * dropped (the OAID lookup that starts the ad SDK, the ad manager, the config in memory), and the
 * union SDK's caches are empty; the exchange's http test server will answer with the config.
 */
public final class FreshAdStart {
    private FreshAdStart() {
    }

    public static void fresh(String config) throws ReflectiveOperationException {
        // Goes first, so the union SDK's caches are empty and the config is being served before
        // the singletons are dropped.
        UnionTests.fresh(config);
        set(Class.forName("com.android.utils.OAIDUtils$InstanceHolder"), "instance", new OAIDUtils());
        set(SharedPrefsHelper.class, "instance", null);
        set(AdManager.class, "instance", null);
        ContentBinder.getInstance().adConfig = null;
        // These flags must start false; otherwise launch's waits would return at once on the state
        // left by the last start.
        UnityPlayerActivity.isAdInit = false;
        AdManager.isInitEnd = false;
        UnityInteractHelper.isInit = false;
    }

    private static void set(Class<?> type, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        // The fields are private, so reflection must be allowed to write them.
        field.setAccessible(true);
        // The receiver is null because each field named is static.
        field.set(null, value);
    }
}
