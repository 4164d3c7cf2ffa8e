// Stand-in for PRDownloader (com.mindorks.android:prdownloader): only the members this app calls.
package com.downloader;

/** Why a download failed: a non-2xx HTTP response, or an I/O / connection failure. */
public class Error {

    private final boolean serverError;
    private final boolean connectionError;

    public Error(boolean serverError, boolean connectionError) {
        this.serverError = serverError;
        this.connectionError = connectionError;
    }

    public boolean isServerError() { return serverError; }

    public boolean isConnectionError() { return connectionError; }
}
