/*
 * Each accessor throws a NullPointerException instead of returning a value.
 */
package app.share.bridge;

import java.io.File;

public class ShareEnvironment {

    public StubShareProvider.ShareHandle getShareHandle() {
        throw null;
    }

    public File getCacheFile() {
        throw null;
    }
}
