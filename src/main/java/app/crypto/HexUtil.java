/*
 * Turns a string of hex digit pairs back into the UTF-8 text they encode, answering an empty
 * string for null, odd-length or non-hex input.
 */
package app.crypto;

import java.nio.charset.StandardCharsets;

/** Hex encoding of texts. */
public class HexUtil {

    /** The UTF-8 text that the hex digits encode; "" when they are not hex. */
    public static String hexToString(String hex) {
        if (hex == null || hex.length() % 2 != 0) {
            return "";
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                return "";
            }
            // Each pair makes one byte: "4a" gives high 4 and low 10, so 0x4A.
            bytes[i] = (byte) (high << 4 | low);
        }
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
