/*
 * Runs a wake-up when a WakeUpCondition allows it: it records the attempt in preferences, then
 * submits a WakeUpTask to the shared ThreadManager. The count and timestamp are stored before the
 * task runs, so they advance even if the task later fails.
 */
package app.cloud.wakeup;

import app.storage.Logger2;
import app.thread.ThreadManager;
import app.util.PrefStore;

public class WakeUpManager {

    private volatile static WakeUpManager instance;
    private ThreadManager threadManager;

    private WakeUpManager() {
        threadManager = ThreadManager.getInstance();
    }

    public static WakeUpManager getInstance() {
        if (instance == null) {
            synchronized (WakeUpManager.class) {
                if (instance == null) {
                    instance = new WakeUpManager();
                }
            }
        }

        return instance;
    }

    /**
     * Overwrites both keys; the timestamp is the moment of recording, not of the actual wake-up.
     */
    void updateWakeUpInfo(int wakeCount) {
        Logger2.log("YSDK WakeUp", "update wakeUp info " + wakeCount);
        PrefStore.put("KEY_LAST_WAKE_TIME_STAMP", System.currentTimeMillis());
        PrefStore.put("KEY_LAST_WAKE_COUNT", wakeCount);
    }

    public boolean wakeUp(WakeUpCondition condition) {
        Logger2.log("YSDK WakeUp", "wakeUp");

        if (!condition.needWakeUp()) {
            return false;
        }

        // Stores the record's count plus one; for example, 2 becomes 3, and a null record gives 1.
        updateWakeUpInfo(condition.getRecordWakeCount() + 1);

        wakeUpInner(condition);

        return true;
    }

    void wakeUpInner(WakeUpCondition condition) {
        Logger2.log("YSDK WakeUp", "wakeUpInner");
        // Returns before the task runs; the task's retries are bounded by the condition's retry
        // limit.
        threadManager.execute(new WakeUpTask(condition.getRetryLimit()));
    }
}
