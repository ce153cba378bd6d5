/*
 * Streams a file through an MD5 digest in 8 KB chunks and formats it with Sha1Digest.toHex; any
 * failure, from opening to reading, answers an empty string.
 */
package app.crypto;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/** MD5 of files. */
public class Md5Util {

    /** The file's MD5 in lower-case hex; "" when it cannot be read. */
    public static String md5OfFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // read answers -1 at the end of the stream, and the loop stops on any count not above
            // zero.
            for (int n; (n = in.read(buffer)) > 0; ) {
                digest.update(buffer, 0, n);
            }
            return Sha1Digest.toHex(digest.digest());
        } catch (Exception e) {
            return "";
        }
    }
}
