/*
 * Turns the given bytes into a UTF-8 string and answers it as an Object; code, flags, id and arg
 * play no part.
 */
package app.deviceinfo;

import java.nio.charset.StandardCharsets;

/**
 * The hidden strings of this library are decoded by the native side, which is not here: each one
 * stays in its hidden form, its bytes as they are (most are empty), and nothing is decoded.
 */
final class Decoder {
    private Decoder() {
    }

    static Object decode(int code, int flags, int id, String arg, byte[] hidden) {
        return new String(hidden, StandardCharsets.UTF_8);
    }
}
