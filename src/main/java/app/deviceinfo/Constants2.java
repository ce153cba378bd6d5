/*
 * Exposes one key string that is decoded once, when the class is initialized.
 */
package app.deviceinfo;

public class Constants2 {
    private static final String key = ((String) Decoder.decode(16777217, 0, 0, "", new byte[]{}));

    public static String getKey() {
        return key;
    }
}
