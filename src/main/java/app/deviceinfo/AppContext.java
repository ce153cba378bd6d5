/*
 * Holds one process-wide application context behind a singleton; getContext answers null until
 * setContext has run.
 */
package app.deviceinfo;

import android.content.Context;

/**
 * The application context the probes and the monitor work with; the app sets it once.
 */
public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    /**
     * volatile so a context set on one thread is seen by readers on other threads.
     */
    private volatile Context context;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Keeping the application context instead of the one passed in keeps an activity from
        // being held; a null argument throws.
        this.context = context.getApplicationContext();
    }
}
