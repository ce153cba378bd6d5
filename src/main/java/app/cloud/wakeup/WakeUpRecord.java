/*
 * Fixed snapshot of the last wake-up timestamp and the count stored with it, read by
 * WakeUpCondition for its daily limit.
 */
package app.cloud.wakeup;

public class WakeUpRecord {
    private long lastWakeTime;
    private int wakeCount;

    public WakeUpRecord(long lastWakeTime, int wakeCount) {
        this.lastWakeTime = lastWakeTime;
        this.wakeCount = wakeCount;
    }

    public long getLastWakeTime() {
        return lastWakeTime;
    }

    public int getWakeCount() {
        return wakeCount;
    }
}
