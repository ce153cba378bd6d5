/*
 * Forwards Bugly listener registration from callers to the bugly module fetched from
 * ModuleManager, caching that module as a BuglyDelegate once found.
 */
package app.module.bugly;

import app.module.BaseModule;
import app.module.ModuleManager;
import app.storage.Logger2;
import app.util.ErrorText;

import com.tencent.ysdk.module.bugly.BuglyListener;

/**
 * Bugly
 */
public class BuglyApi {
    private static volatile BuglyApi instance = null;

    private BuglyDelegate delegate = null;

    private BuglyApi() {

    }

    public static BuglyApi getInstance() {
        if (instance == null) {
            synchronized (BuglyApi.class) {
                if (instance == null) {
                    instance = new BuglyApi();
                }
            }
        }

        return instance;
    }

    /**
     * Caches only a successful lookup. A null result, seen before ModuleManager.init or when the
     * module is not a BuglyDelegate, is retried on the next call.
     */
    private BuglyDelegate getDelegate() {

        if (delegate != null) {
            return delegate;
        }

        ModuleManager moduleManager = ModuleManager.getInstance();
        if (moduleManager != null) {
            BaseModule module = moduleManager.getModule("bugly");
            if (module instanceof BuglyDelegate) {
                delegate = (BuglyDelegate)module;
            }
        }
        return delegate;
    }

    public void setBuglyListener(BuglyListener l) {

        BuglyDelegate proxy = getDelegate();
        if (proxy != null) {
            proxy.setListener(l);
        } else {
            Logger2.w("YSDK.BuglyApi", ErrorText.format("setBuglyListener"));
        }

    }
}
