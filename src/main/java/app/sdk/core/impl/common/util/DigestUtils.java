/*
 * Computes HMAC-SHA256 signatures with the platform's javax.crypto provider.
 */
package app.sdk.core.impl.common.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Signatures of request bodies. */
public class DigestUtils {

    /** The HMAC-SHA256 of the data under the key. */
    public static byte[] sign(byte[] data, byte[] key) {
        // Each call builds a fresh Mac, so calls share nothing. Any failure, such as an
        // unavailable algorithm or an unusable key, is rethrown unchecked as
        // IllegalStateException.
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
