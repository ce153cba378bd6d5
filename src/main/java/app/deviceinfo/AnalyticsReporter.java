/*
 * A single shared reporter that writes one log line per register outcome through the install
 * library's Logger.
 */
package app.deviceinfo;

import com.bytedance.bdinstall.Logger;

/** Notes each register's outcome: whether an id changed, and the ids before and after. */
final class AnalyticsReporter {
    private static final AnalyticsReporter INSTANCE = new AnalyticsReporter();

    static AnalyticsReporter getInstance() {
        return INSTANCE;
    }

    /**
     * Values are joined as they are, so a null id prints as "null"; nothing is compared here, and
     * changed comes from the caller.
     */
    void report(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
        Logger.log("register, changed=" + changed + ", did " + oldDid + " -> " + newDid
                + ", iid " + oldIid + " -> " + newIid + ", ssid " + oldSsid + " -> " + newSsid);
    }
}
