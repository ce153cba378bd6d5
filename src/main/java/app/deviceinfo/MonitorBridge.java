/*
 * Bridges dispatcher calls to a pluggable monitor: a single instance is installed through a static
 * setter, and invoke routes the init and event codes to the abstract hooks. Tracer times one named
 * operation and sends the elapsed time to whichever monitor is installed when it ends.
 */
package app.deviceinfo;

import org.json.JSONObject;

public abstract class MonitorBridge extends Dispatcher.InvokeTask {
    /**
     * Guarded by the class lock through the two synchronized accessors; it stays null until
     * setInstance is called.
     */
    private static MonitorBridge instance;

    public static synchronized MonitorBridge getInstance() {
        return instance;
    }

    public static synchronized void setInstance(MonitorBridge monitor) {
        instance = monitor;
    }

    @Override
    public Object invoke(int what, int arg1, long flags, String arg2, Object obj) throws Throwable {
        // Code 131073 starts the monitor from the config JSON in arg2 and returns a decoded string
        // only on success, otherwise null.
        if (what == 131073) {
            if (arg2 != null && initMonitor(arg2)) {
                return (String) Decoder.decode(16777217, 0, 0, "", new byte[]{});
            }
            return null;
        }
        if (what == 131074) {
            // Code 131074 expects a String array whose first three entries are category, metric
            // and extra JSON. Bad JSON throws JSONException out of invoke.
            String[] strings = (String[]) obj;
            if (arg2 != null && strings != null && strings.length != 0) {
                reportEvent(arg2, new JSONObject(strings[0]), new JSONObject(strings[1]), new JSONObject(strings[2]));
            }
        }
        return null;
    }

    public abstract void reportSla(long duration, long startTime, String serviceName, String extra, String type, int status, JSONObject env);

    public abstract void reportEvent(String aid, JSONObject category, JSONObject metric, JSONObject extra);

    public abstract boolean initMonitor(String configJson);

    public abstract void reportApiError(long duration, long startTime, String serviceName, String extra, String type, int status, JSONObject env);

    /**
     * Not thread-safe: one Tracer holds one in-progress measurement, and calling start again
     * overwrites it.
     */
    public static class Tracer {
        private long startTime;
        private String extra;
        private String name;
        private long duration;

        public void start(String name) {
            this.name = name;
            // extra is only assigned here, so every report sends null for it.
            this.extra = null;
            this.startTime = System.currentTimeMillis();
        }

        public void endSla(String logType, int status) {
            MonitorBridge monitor = MonitorBridge.getInstance();
            if (monitor != null) {
                long now = System.currentTimeMillis();
                long start = this.startTime;
                // Example: start at 1000 ms and end at 1250 ms, which stores and reports a
                // duration of 250. When no monitor is installed, duration is left unchanged.
                monitor.reportSla(this.duration = now - start, start, this.name, this.extra, logType, status, null);
            }
        }

        public void endApiError(String domain, int code) {
            MonitorBridge monitor = MonitorBridge.getInstance();
            if (monitor != null) {
                long now = System.currentTimeMillis();
                long start = this.startTime;
                monitor.reportApiError(this.duration = now - start, start, this.name, this.extra, domain, code, null);
            }
        }
    }
}
