/*
 * Null-safe emptiness checks, UTF-8 encoding and joining.
 */
package app.util;

import java.nio.charset.StandardCharsets;

/** String helpers of the game SDK. */
public class StringUtils {

    public static boolean isEmpty(String text) {
        // Only null and "" count as empty; " " does not.
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(String text) {
        return !isEmpty(text);
    }

    /** The UTF-8 bytes of the text; an empty array for null. */
    public static byte[] toBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    public static byte[] encodeToBytes(String text) {
        return toBytes(text);
    }

    /**
     * E.g. "," with {"a","b"} gives "a,b". An empty array gives "", a null element is appended as
     * "null", and a null array throws.
     */
    public static String join(String separator, String[] parts) {
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                joined.append(separator);
            }
            joined.append(parts[i]);
        }
        return joined.toString();
    }
}
