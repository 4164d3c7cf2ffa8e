// Stand-in for PRDownloader (com.mindorks.android:prdownloader): only the members this app calls.
package com.downloader.request;

import com.downloader.PRDownloaderConfig;

/** Returned by PRDownloader.download(); build() makes the request. */
public class DownloadRequestBuilder {

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final PRDownloaderConfig config;

    public DownloadRequestBuilder(String url, String dirPath, String fileName, PRDownloaderConfig config) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.config = config;
    }

    public DownloadRequest build() {
        return new DownloadRequest(url, dirPath, fileName, config);
    }
}
