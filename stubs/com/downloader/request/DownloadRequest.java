// Stand-in for PRDownloader (com.mindorks.android:prdownloader): only the members this app calls.
package com.downloader.request;

import android.os.Handler;
import android.os.Looper;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.PRDownloaderConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/** One HTTP(S) download into dirPath/fileName, run on a background thread. */
public class DownloadRequest {

    private static final int MAX_REDIRECTS = 5;
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "PRDownloader");
        t.setDaemon(true);
        return t;
    });

    private final String url;
    private final String dirPath;
    private final String fileName;
    private final PRDownloaderConfig config;

    DownloadRequest(String url, String dirPath, String fileName, PRDownloaderConfig config) {
        this.url = url;
        this.dirPath = dirPath;
        this.fileName = fileName;
        this.config = config;
    }

    /** Starts the download; the listener is called on the main thread. Returns the download id. */
    public int start(final OnDownloadListener listener) {
        // This id is a running counter, unlike PRDownloader, which derives the id from url,
        // dirPath and fileName, so the same download always gets the same id there.
        final int id = NEXT_ID.getAndIncrement();
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            Error error = run();
            main.post(() -> {
                if (listener == null) return;
                if (error == null) listener.onDownloadComplete();
                else listener.onError(error);
            });
        });
        return id;
    }

    /** Performs the download; returns null on success. */
    private Error run() {
        File file = null;
        HttpURLConnection conn = null;
        try {
            File dir = new File(dirPath);
            if (!dir.isDirectory() && !dir.mkdirs() && !dir.isDirectory()) {
                throw new IOException("Cannot create directory " + dirPath);
            }
            file = new File(dir, fileName);

            URL target = new URL(url);
            int code;
            for (int redirects = 0; ; redirects++) {
                conn = (HttpURLConnection) target.openConnection();
                conn.setConnectTimeout(config.getConnectTimeout());
                conn.setReadTimeout(config.getReadTimeout());
                conn.setInstanceFollowRedirects(true);
                code = conn.getResponseCode();
                String location = conn.getHeaderField("Location");
                boolean redirect = code == 301 || code == 302 || code == 303 || code == 307 || code == 308;
                if (!redirect || location == null || redirects >= MAX_REDIRECTS) break;
                conn.disconnect();
                target = new URL(target, location); // also follows http <-> https switches
            }
            if (code < 200 || code >= 300) {
                file.delete();
                return new Error(true, false);
            }
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            }
            return null;
        } catch (Exception e) {
            if (file != null) file.delete();
            return new Error(false, true);
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
