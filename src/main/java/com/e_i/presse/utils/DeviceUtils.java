package com.e_i.presse.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ei.EIApplication;

/**
 * State of the device.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * @return true when the device has a network connection, so the server can be reached.
     */
    public static boolean isUserConnected() {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) EIApplication.getResourcesContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
        return networkInfo != null && networkInfo.isConnected();
    }
}
