/*
 * Hashes the UTF-8 bytes of a text with SHA-1 and formats digests as lower-case hex; the
 * package-private hex helper is shared with Md5Util.
 */
package app.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** SHA-1 of texts. */
public class Sha1Digest {

    /** The SHA-1 of the UTF-8 text in lower-case hex. */
    public String hashString(String text) {
        try {
            return toHex(MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            // SHA-1 is an algorithm every Java platform must provide, so a missing one is rethrown
            // unchecked rather than returned.
            throw new IllegalStateException(e);
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // Two digits per byte, high nibble first; masking with 0xF keeps a negative byte's
            // sign bits out, so byte -1 gives "ff".
            hex.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return hex.toString();
    }
}
