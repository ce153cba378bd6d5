/*
 * Decides whether a wake-up may run now, from a switch, the installed package's version, a daily
 * count limit and the last stored wake-up record. WakeUpManager calls needWakeUp first. It then
 * reads getRecordWakeCount to store the next count and getRetryLimit to size the task's retries.
 */
package app.cloud.wakeup;

import android.content.pm.PackageInfo;
import android.os.Build;

import app.storage.Logger2;
import app.util.ErrorText;

public class WakeUpCondition {
    private boolean switchOn;
    private int maxWakeCount;
    private int retryLimit;
    private long minVersionCode;
    private PackageInfo packageInfo;
    private WakeUpRecord record;

    public WakeUpCondition(boolean switchOn, int maxWakeCount, int retryLimit, long minVersionCode,
                           PackageInfo packageInfo, WakeUpRecord record) {
        this.switchOn = switchOn;
        this.maxWakeCount = maxWakeCount;
        this.retryLimit = retryLimit;
        this.minVersionCode = minVersionCode;
        this.packageInfo = packageInfo;
        this.record = record;
    }

    public int getRecordWakeCount() {
        // A missing record counts as zero wake-ups, so the first stored count becomes 1.
        return record == null ? 0 : record.getWakeCount();
    }

    /**
     * Checks run in order and the first failing one decides; only a refusal logs its reason.
     */
    public boolean needWakeUp() {
        Logger2.log("YSDK WakeUp parameter", "needWakeUp");

        String log = null;
        long myAppVersionCode;

        if (!switchOn) {
            log = "wakeup switch close";
        } else if (packageInfo == null) {
            log = "my app not install";
        } else if ((myAppVersionCode = Build.VERSION.SDK_INT >= 28
                        ? packageInfo.getLongVersionCode()
                        : (long) packageInfo.versionCode
                    ) < minVersionCode) {
            // On API 28 and later the long version code is read, otherwise the int versionCode;
            // for example, installed 100 against a minimum of 120 is refused.
            log = "my app version " + myAppVersionCode + " , min version " + minVersionCode;
        } else {
            if (record == null) {
                return true;
            }

            // The wake count only limits wake-ups on the same day as the last one
            if (!ErrorText.isSameDay(record.getLastWakeTime())) {
                return true;
            }

            // On the same day a wake-up is allowed while the count is below maxWakeCount; for
            // example, max 3 allows counts 0, 1 and 2 and refuses at 3.
            return !(record.getWakeCount() >= maxWakeCount);
        }

        Logger2.log("YSDK WakeUp parameter", log);

        return false;
    }

    public int getRetryLimit() {
        return retryLimit;
    }
}
