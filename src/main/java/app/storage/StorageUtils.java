/*
 * Reports external storage state: whether it is mounted at all, and whether the app holds storage
 * permission and can both read and write the storage root.
 */
package app.storage;

import android.content.Context;
import android.os.Environment;

import java.io.File;

import app.pkginfo.PermissionUtils;

public class StorageUtils {
    public static boolean isExternalStorageMounted() {
        String state = Environment.getExternalStorageState();
        if ("mounted".equals(state)) {
            return true;
        }
        // Read-only mounts count as mounted here, though isExternalStorageWritable accepts only
        // "mounted".
        return "mounted_ro".equals(state);
    }

    public static boolean isExternalStorageWritable(Context context) {
        if (!PermissionUtils.hasStoragePermission(context)) {
            return false;
        }
        String state = Environment.getExternalStorageState();
        File storagePath = Environment.getExternalStorageDirectory();
        if (!"mounted".equals(state) || !storagePath.exists() || !storagePath.canWrite() || !storagePath.canRead()) {
            return false;
        }
        return true;
    }
}
