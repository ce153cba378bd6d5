/*
 * A single instance receives the lifecycle callbacks: create and resume record the activity,
 * destroy clears it, and the other callbacks do nothing. Both records are weak references, so
 * either getter may return null.
 */
package com.lannevel.union.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * The activity in front, fed by the application's activity lifecycle callbacks (registered at the
 * application's start, so that the activity that starts the union SDK is known), and the last one
 * in front that is not an ad network's own screen.
 */
public class UnionActivityUtils implements Application.ActivityLifecycleCallbacks {
    private static final UnionActivityUtils INSTANCE = new UnionActivityUtils();
    /**
     * Class-name prefixes; an activity whose class name starts with any of them is not recorded as
     * the non-ad activity.
     */
    private static final String[] AD_PACKAGES = {"com.bytedance.", "com.qq.e.", "com.kwad.",
            "com.baidu.mobads.", "com.vivo.mobilead.", "com.heytap.msp.", "com.huawei.hms.ads.",
            "com.xunmeng.amiibo.", "com.lannevel.adx."};

    private WeakReference<Activity> current = new WeakReference<>(null);
    private WeakReference<Activity> currentNotAd = new WeakReference<>(null);

    public static UnionActivityUtils getInstance() {
        return INSTANCE;
    }

    public Activity getCurrentActivity() {
        return current.get();
    }

    public Activity getCurrentNotAdActivity() {
        return currentNotAd.get();
    }

    /**
     * Always replaces current, but replaces currentNotAd only when no prefix matched, so while an
     * ad screen is in front the previous non-ad activity is kept.
     */
    private void setCurrent(Activity activity) {
        current = new WeakReference<>(activity);
        for (String adPackage : AD_PACKAGES) {
            if (activity.getClass().getName().startsWith(adPackage)) {
                return;
            }
        }
        currentNotAd = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setCurrent(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resume is recorded as well as create, so returning to an older activity makes it current
        // again.
        setCurrent(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears a record only if it still points at the destroyed activity, so destroying a
        // background activity leaves the front one in place.
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
        if (currentNotAd.get() == activity) {
            currentNotAd = new WeakReference<>(null);
        }
    }
}
