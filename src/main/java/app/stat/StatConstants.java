/*
 * Groups fixed integer status codes for statistics reports in a nested class.
 */
package app.stat;

/** Codes of the statistics. */
public class StatConstants {
    /** Status codes reported in "error_code". */
    public static class StatStatusCode {
        public static final int ICON_CONFIG_RESPONSE_NULL = 1003;
    }
}
