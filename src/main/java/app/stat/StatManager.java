/*
 * Routes analytics calls to the module that the module manager holds under the name "stat",
 * provided it implements StatDelegate. The delegate is looked up lazily on first use and cached in
 * the singleton, so init() just forces that lookup early. While no such module is found, report
 * calls are dropped or return false and getStatString returns an empty string. Two static helpers,
 * isSdkAvailable and getDeviceInfo, work without the delegate.
 */
package app.stat;

import app.module.BaseModule;
import app.module.ModuleManager;
import app.device.DeviceInfo2;
import app.pkginfo.DownloaderPackageCache;
import app.util.StringUtils;

import java.util.Map;

/**
 * 统计上报入口，转发给 stat 模块
 */
public class StatManager {
    /**
     * Stays null until a lookup succeeds, so every call repeats the lookup until the stat module
     * is present.
     */
    private StatDelegate delegate;
    private static volatile StatManager instance;

    private StatManager() {
    }

    public static StatManager getInstance() {
        if (instance == null) {
            synchronized (StatManager.class) {
                if (instance == null) {
                    instance = new StatManager();
                }
            }
        }
        return instance;
    }

    /** Loads the stat module, which starts the analytics and device-id SDKs. */
    public static void init() {
        getInstance().getDelegate();
    }

    /**
     * Returns null when the manager or the module is missing, or when the module fails the
     * StatDelegate type check; callers must test for null.
     */
    private StatDelegate getDelegate() {
        if (delegate != null) {
            return delegate;
        }
        ModuleManager manager = ModuleManager.getInstance();
        if (manager != null) {
            BaseModule module = manager.getModule("stat");
            if (module != null) {
                if (module instanceof StatDelegate) {
                    delegate = (StatDelegate) module;
                }
            }
        }
        return delegate;
    }

    /**
     * Answers with the string "1" when the package info is found, and "0" when it is null or the
     * lookup throws, reporting the throwable in that case.
     */
    public static String isSdkAvailable() {
        try {
            return DownloaderPackageCache.getQqDownloaderPackageInfo() != null ? String.valueOf(1) : String.valueOf(0);
        } catch (Throwable t) {
            StatReporter.reportException(null, t);
            return String.valueOf(0);
        }
    }

    /**
     * Yields the empty string if building the info throws.
     */
    public static String getDeviceInfo() {
        String info = "";
        try {
            info = DeviceInfo2.buildDeviceInfo(com.tencent.ysdk.shell.framework.d.k().e());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    public void report(String event_code, Map<String, String> params, boolean realtime) {
        StatDelegate delegate = getDelegate();
        if (delegate != null) {
            delegate.report2(event_code, params, realtime);
        }
    }

    public boolean reportEvent(String eventName, boolean isSucceed, long elapse, long thisReportTime, Map<String, String> commonParams, Map<String, String> actionParams,
                               boolean isRealTime) {
        StatDelegate delegate = getDelegate();
        if (delegate != null) {
            return delegate.reportEvent(eventName, isSucceed, elapse, thisReportTime, commonParams, actionParams, isRealTime);
        }
        return false;
    }

    public String getStatString() {
        String result = "";
        StatDelegate delegate = getDelegate();
        if (delegate != null) {
            result = delegate.getStatString();
        }

        if (StringUtils.isEmpty(result)) {
            result = "";
        }
        return result;
    }
}
