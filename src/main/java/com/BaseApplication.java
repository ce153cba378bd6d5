/*
 * Stores the application context first, so getContext already works during the setup calls and
 * after onCreate. Before onCreate runs, both getters return null.
 */
package com;

import android.app.Application;
import android.content.Context;

import com.android.utils.ActivityManagerUtils;
import com.appbox.baseutils.UnionBiddingLoader;
import com.g.is.AConfig;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The application: holds the context for the rest of the app and sets up, before any activity
 * starts, what the app's classes read when they load, and the activity trackers (the app's and
 * the union ad SDK's).
 */
public class BaseApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the other steps so the context is available while they run.
        context = getApplicationContext();
        UnionBiddingLoader.init(this);
        AConfig.init(this);
        registerActivityLifecycleCallbacks(ActivityManagerUtils.getInstance());
        registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
    }

    public static Context getContext() {
        return context;
    }

    /**
     * Same value as getContext.
     */
    public static Context getAppContext() {
        return context;
    }
}
