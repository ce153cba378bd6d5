/*
 * Contract of the statistics module. It can send an event by name with common parameters, or send
 * one with a success flag, cost, time and action parameters. It also returns a statistics string,
 * and each send returns a boolean.
 */
package app.stat;

import java.util.Map;

/** The statistics module, as StatManager reaches it. */
public interface StatDelegate {

    /** Error codes reported when an answer is missing. */
    enum ErrorCode {
        PULL_CONFIG_RESPONSE_NULL(1001),
        MSGBOX_RESPONSE_NULL(1002);

        private final int code;

        ErrorCode(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    boolean report2(String eventName, Map<String, String> commonParams, boolean isRealTime);

    boolean reportEvent(String eventName, boolean isSucceed, long costTime, long thisReportTime, Map<String, String> commonParams,
                        Map<String, String> actionParams, boolean isRealTime);

    String getStatString();
}
