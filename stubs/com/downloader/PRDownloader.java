// Stand-in for PRDownloader (com.mindorks.android:prdownloader): only the members this app calls.
package com.downloader;

import android.content.Context;

import com.downloader.request.DownloadRequestBuilder;

/** Entry point: set the config once, then build downloads. */
public final class PRDownloader {

    private static volatile PRDownloaderConfig config = PRDownloaderConfig.newBuilder().build();

    private PRDownloader() {}

    public static void initialize(Context context, PRDownloaderConfig downloaderConfig) {
        if (downloaderConfig != null) config = downloaderConfig;
    }

    public static DownloadRequestBuilder download(String url, String dirPath, String fileName) {
        return new DownloadRequestBuilder(url, dirPath, fileName, config);
    }
}
