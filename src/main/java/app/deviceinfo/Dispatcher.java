/*
 * A static routing table from int codes to InvokeTask handlers. A static block registers the five
 * probe collectors, and register adds or replaces entries. dispatch picks the task while holding
 * the class lock, then runs it outside the lock so a slow task does not hold up other dispatches.
 */
package app.deviceinfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Routes the int-coded calls of the native side to Java tasks. Codes 131073/131074 go to the
 * monitor (MonitorBridge.getInstance()); the device probes answer under this library's own codes
 * (the PROBE_ constants, since the native side that numbered them is not here); any other code
 * (the id queries, the callback relays) goes to the task registered for it. A call with no task,
 * or whose task fails, answers null.
 */
public final class Dispatcher {
    public static final int PROBE_DNS = 65537;
    public static final int PROBE_LOCALE = 65538;
    public static final int PROBE_SIM = 65539;
    public static final int PROBE_NETWORK_FLAG = 65540;
    public static final int PROBE_SIGNATURE = 65541;

    /**
     * Shared by register and dispatch and only touched while holding the class lock, since HashMap
     * is not thread-safe.
     */
    private static final Map<Integer, InvokeTask> tasks = new HashMap<>();

    static {
        tasks.put(PROBE_DNS, new DhcpInfoCollector());
        tasks.put(PROBE_LOCALE, new LocaleCollector());
        tasks.put(PROBE_SIM, new SimStateCollector());
        tasks.put(PROBE_NETWORK_FLAG, new NetworkStateCheck());
        tasks.put(PROBE_SIGNATURE, new SignatureCollector());
    }

    private Dispatcher() {
    }

    /** Hands the calls of one code to a task, e.g. the app's QueryDispatcher for 196609 to 196611. */
    public static synchronized void register(int code, InvokeTask task) {
        tasks.put(code, task);
    }

    public static Object dispatch(int code, int flags, long id, String arg, Object value) {
        InvokeTask task;
        synchronized (Dispatcher.class) {
            // These two codes skip the table, so an entry registered under them is never used.
            task = code == 131073 || code == 131074 ? MonitorBridge.getInstance() : tasks.get(code);
        }
        if (task == null) {
            return null;
        }
        try {
            return task.invoke(code, flags, id, arg, value);
        } catch (Throwable e) {
            return null;
        }
    }

    /** One handler of dispatched calls; a task overrides the form it needs. */
    public abstract static class InvokeTask {
        /**
         * Drops the flags; a task that needs them overrides the five-argument form instead.
         */
        protected Object invoke(int what, long id, String arg, Object value) throws Throwable {
            return null;
        }

        /**
         * The form dispatch calls; by default it forwards to the flag-less form, which answers
         * null unless overridden.
         */
        public Object invoke(int what, int flags, long id, String arg, Object value) throws Throwable {
            return invoke(what, id, arg, value);
        }
    }
}
