/*
 * Picks a directory for SDK files and reads single lines from files. getStoragePath first tries
 * the app-specific external directory on API 29 and up. It then falls back to a shared external or
 * internal location, chosen by StorageUtils.isExternalStorageWritable, and reports failures
 * through StatReporter. readFirstLine returns an empty string when the file is absent or cannot be
 * read.
 */
package app.storage;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import app.stat.StatReporter;

public class StoragePathUtils {
    public static String getStoragePath(Context context) {
        if (context == null) {
            return "";
        }
        try {
            // Prefer the app-specific external directory, fall back to the default location.
            String dir = getExternalFilesStorageDir(context);
            if (!TextUtils.isEmpty(dir)) {
                return dir;
            }
            String dir2 = getDefaultStorageDir(context);
            if (TextUtils.isEmpty(dir2)) {
                return "";
            }
            return dir2;
        } catch (Exception e) {
            // Any exception from the directory lookup or creation is logged and reported, and the
            // caller gets an empty string instead of a path.
            Logger2.log("FileUtils", e);
            StatReporter.report(null, e);
            return "";
        }
    }

    /**
     * Returns the first line, or null for an empty file, because readLine gives null at end of
     * stream.
     */
    public static String readFirstLine(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        File file = new File(path);
        if (!file.exists()) {
            return "";
        }
        FileReader reader = null;
        BufferedReader bufferedReader = null;
        String readLine;
        try {
            reader = new FileReader(file);
            bufferedReader = new BufferedReader(reader);
            readLine = bufferedReader.readLine();
        } catch (Exception e) {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception closeError) {
            }
            return "";
        } catch (Throwable th) {
            // Throwables that are not Exceptions are rethrown after both readers are closed, so
            // they reach the caller.
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
                if (reader != null) {
                    reader.close();
                }
            } catch (Exception closeError) {
            }
            throw th;
        }
        // Reached only after a successful read; close errors are ignored here so they cannot
        // discard the line already read.
        try {
            bufferedReader.close();
            reader.close();
        } catch (Exception e) {
        }
        return readLine;
    }

    private static String getDefaultStorageDir(Context context) {
        if (!StorageUtils.isExternalStorageWritable(context)) {
            // The internal path is returned without creating the directory, unlike the external
            // branch below.
            return context.getFilesDir().getAbsolutePath() + "/YSDK";
        }
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/tencent/YSDK");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    private static String getExternalFilesStorageDir(Context context) {
        // Below API 29 this returns empty, so getStoragePath always falls back to
        // getDefaultStorageDir.
        if (Build.VERSION.SDK_INT < 29) {
            return "";
        }
        File dir = context.getExternalFilesDir("/tencent/YSDK");
        if (dir == null) {
            return "";
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
