/*
 * Reports the active network as none, mobile or Wi-Fi, and returns the Wi-Fi connection info. Each
 * check goes through getNetWorkState.
 */
package com.brirolor.code.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.brirolor.code.app.AppGlobal;

/**
 * The phone's network state.
 */
public class NetWorkUtil {

    public static final int NETWORK_NONE = -1;
    public static final int NETWORK_MOBILE = 0;
    public static final int NETWORK_WIFI = 1;

    /** NETWORK_NONE, NETWORK_MOBILE or NETWORK_WIFI */
    public static int getNetWorkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no network.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return NETWORK_NONE;
        }
        // Any connected type other than Wi-Fi counts as NETWORK_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORK_WIFI : NETWORK_MOBILE;
    }

    public static boolean isNetWorkConnect(Context context) {
        return getNetWorkState(context) != NETWORK_NONE;
    }

    public static boolean isConnectWifi(Context context) {
        return getNetWorkState(context) == NETWORK_WIFI;
    }

    /** the Wi-Fi connection's info, or null without Wi-Fi */
    public static WifiInfo getWifiInfo() {
        // Uses the app-wide context from AppGlobal, so it needs no caller context but depends on
        // AppGlobal having one.
        Context context = AppGlobal.getApplicationContext();
        // WifiManager is taken from the application context rather than from a shorter-lived
        // context.
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager == null || !isConnectWifi(context)) {
            return null;
        }
        return wifiManager.getConnectionInfo();
    }
}
