// Stand-in for the file-downloader library's task: downloads its URL over plain HTTP on a thread
// of its own into the file it is given (through a temporary file beside it) and tells its
// listener on the main thread: pending, progress (at most the number of times set), then
// completed, or error.
package com.liulishuo.filedownloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BaseDownloadTask {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private String path;
    private int progressTimes;
    private FileDownloadListener listener;

    BaseDownloadTask(String url) {
        this.url = url;
    }

    /** The app passes pathAsDirectory false: path is the file itself. */
    public BaseDownloadTask setPath(String path, boolean pathAsDirectory) {
        this.path = path;
        return this;
    }

    public BaseDownloadTask setCallbackProgressTimes(int times) {
        this.progressTimes = times;
        return this;
    }

    public BaseDownloadTask setListener(FileDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    public int start() {
        new Thread(this::download, "file-downloader").start();
        return (url + path).hashCode();
    }

    private void download() {
        File target = new File(path);
        File temp = new File(path + ".temp");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            int total = connection.getContentLength();
            tell(() -> listener.pending(this, 0, total));
            target.getParentFile().mkdirs();
            int soFar = 0;
            int told = 0;
            // Every download starts from byte zero and overwrites any leftover temp file, while
            // the library can resume from what an earlier attempt saved.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    soFar += n;
                    if (total > 0 && progressTimes > 0 && (long) soFar * progressTimes >= (long) (told + 1) * total) {
                        told = (int) ((long) soFar * progressTimes / total);
                        int bytes = soFar;
                        tell(() -> listener.progress(this, bytes, total));
                    }
                }
            }
            if (!temp.renameTo(target)) {
                throw new IOException("cannot move the download to " + target);
            }
            tell(() -> listener.completed(this));
        } catch (IOException e) {
            temp.delete();
            tell(() -> listener.error(this, e));
        }
    }

    private void tell(Runnable call) {
        if (listener != null) {
            MAIN.post(call);
        }
    }
}
