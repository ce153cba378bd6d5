/*
 * Converts a string to its UTF-8 bytes, mapping null to null.
 */
package app.deviceinfo;

import java.nio.charset.StandardCharsets;

final class Utils {
    private Utils() {
    }

    /** The UTF-8 bytes that a string crosses to the native side as; null stays null. */
    static byte[] encode(String value) {
        return value == null ? null : value.getBytes(StandardCharsets.UTF_8);
    }
}
