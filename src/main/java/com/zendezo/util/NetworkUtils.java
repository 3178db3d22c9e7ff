/*
 * Reports connectivity from the ConnectivityManager by checking the Wi-Fi and mobile network types
 * separately. Both methods get the service through the application context from BaseApplication.
 */
package com.zendezo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zendezo.BaseApplication;

public class NetworkUtils {

    // Treats the network as available when the connectivity service is missing.
    public static boolean isNetworkAvailable() {
        boolean result = true;
        ConnectivityManager cm = (ConnectivityManager) BaseApplication
                .getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {

            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // A network type the device lacks returns null and counts as unavailable. A connecting
            // network counts as available, so the result can be true before a connection is fully
            // up.
            boolean wifiavailable = (networkInfo == null) ? false : networkInfo.isConnectedOrConnecting();

            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            boolean mobileavailable = (netInfo == null) ? false : netInfo.isConnectedOrConnecting();

            result = wifiavailable || mobileavailable;

        }
        return result;
    }

    /**
     * Unlike isNetworkAvailable, this method reports false when the connectivity service is
     * missing, and it ignores mobile data.
     */
    public static boolean isWifiConnected() {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) BaseApplication
                .getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            result = (networkInfo == null) ? false : networkInfo.isConnectedOrConnecting();
        }
        return result;
    }
}
