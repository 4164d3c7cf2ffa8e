/*
 * Wraps ConnectivityManager checks and a no-connection dialog around the Context given at
 * construction. isConnectingToInternet only tests that some network is active, while
 * checkConnectivity accepts only Wi-Fi or mobile and records its answer in chk. The dialog method
 * needs an activity Context, because an AlertDialog is shown in an activity window.
 */
package com.selmetix.tanariri.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.selmetix.tanariri.R;

public class CheckInternet {
    /**
     * Last answer of checkConnectivity; the other methods do not read it.
     */
    private boolean chk;
    private final Context _context;

    public CheckInternet(Context context) {
        this._context = context;
    }

    /**
     * Returns true whenever an active network of any type exists, without asking whether it is
     * connected or can reach the server. Returns false when there is none.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return (activeNetwork != null);
    }

    /**
     * Sets and returns chk: true only for an active Wi-Fi or mobile network. Other network types,
     * such as ethernet, count as off.
     */
    public boolean checkConnectivity(Context mContext) {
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

        // With no active network both flags stay false, so it falls into the off branch.
        if (!isWiFi && !isMobile) {
            Log.d("INTERNET", "CONNECTION OFF");
            chk = false;
        } else {
            Log.d("INTERNET", "CONNECTION ON");
            chk = true;
        }
        return chk;
    }

    /**
     * Shows the app's "No connection try again" dialog; its button opens the wireless settings.
     */
    public void shownoconnectiondialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(_context, R.style.messagetheme);
        builder.setTitle(R.string.app_name);
        builder.setMessage("No connection try again");
        builder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                _context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        builder.create().show();
    }
}
