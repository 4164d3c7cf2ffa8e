// Stand-in for PRDownloader (com.mindorks.android:prdownloader): only the members this app calls.
package com.downloader;

/** Timeouts and options used by {@link PRDownloader}. */
public class PRDownloaderConfig {

    private final boolean databaseEnabled;
    private final int readTimeout;
    private final int connectTimeout;

    private PRDownloaderConfig(Builder b) {
        databaseEnabled = b.databaseEnabled;
        readTimeout = b.readTimeout;
        connectTimeout = b.connectTimeout;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /** Stored only; this stand-in keeps no resume database. */
    public boolean isDatabaseEnabled() { return databaseEnabled; }

    public int getReadTimeout() { return readTimeout; }

    public int getConnectTimeout() { return connectTimeout; }

    public static class Builder {
        private boolean databaseEnabled;
        private int readTimeout = 20_000;
        private int connectTimeout = 20_000;

        public Builder setDatabaseEnabled(boolean enabled) {
            databaseEnabled = enabled;
            return this;
        }

        public Builder setReadTimeout(int millis) {
            readTimeout = millis;
            return this;
        }

        public Builder setConnectTimeout(int millis) {
            connectTimeout = millis;
            return this;
        }

        public PRDownloaderConfig build() {
            return new PRDownloaderConfig(this);
        }
    }
}
