// Stand-in for the file-downloader library's entry point: creates the download tasks.
package com.liulishuo.filedownloader;

public class FileDownloader {
    private static final FileDownloader IMPL = new FileDownloader();

    public static FileDownloader getImpl() {
        return IMPL;
    }

    public BaseDownloadTask create(String url) {
        return new BaseDownloadTask(url);
    }
}
