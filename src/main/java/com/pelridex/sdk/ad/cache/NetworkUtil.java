/*
 * Reduces the active network to one of four int codes, so callers can compare a plain number
 * instead of ConnectivityManager types. Anything absent, disconnected or of an unlisted type
 * collapses into UNKNOWN.
 */
package com.pelridex.sdk.ad.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtil {

    public static final int UNKNOWN = 0;
    public static final int ETHERNET = 1;
    public static final int WIFI = 2;
    public static final int CELLULAR = 3;

    /**
     * 当前网络类型：0 未知或无网络，1 以太网，2 WiFi，3 蜂窝网络
     */
    public static int getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts the same as none.
        if (info == null || !info.isConnected()) {
            return UNKNOWN;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return ETHERNET;
            case ConnectivityManager.TYPE_WIFI:
                return WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return CELLULAR;
            // Other types, such as VPN or Bluetooth, fall back to UNKNOWN.
            default:
                return UNKNOWN;
        }
    }
}
