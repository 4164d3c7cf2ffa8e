// Stand-in for PRDownloader (com.mindorks.android:prdownloader): only the members this app calls.
package com.downloader;

/** Result callbacks of a download, delivered on the main thread. */
public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
