package com.selmetix.tanariri.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

/**
 * Wraps ConnectivityManager lookups for the given context.
 */
public class CheckInternet {
    private boolean chk;
    private final Context _context;

    public CheckInternet(Context context) {
        this._context = context;
    }

    /**
     * Returns true whenever any active network exists, even if it cannot actually reach the
     * internet.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo fooinfo = connectivity.getActiveNetworkInfo();
        return (fooinfo != null);
    }

    /**
     * Sets chk to true only for an active Wi-Fi or mobile network. Other network types, such as
     * ethernet, count as off.
     */
    public void checkConnectivity(Context mContext) {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        boolean isWiFi = false;
        boolean isMobile = false;
        if (activeNetwork != null) {
            if (ConnectivityManager.TYPE_WIFI == activeNetwork.getType()) {
                isWiFi = true;
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                isMobile = true;
            }
        }

        if (!isWiFi && !isMobile) {
            Log.d("INTERNET", "CONNECTION OFF");
            chk = false;
        } else {
            Log.d("INTERNET", "CONNECTION ON");
            chk = true;
        }
    }
}
