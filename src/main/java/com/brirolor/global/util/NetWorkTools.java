/*
 * Reports whether the device has a connected active network and sorts that network into one of the
 * six NETWORK_ codes. Both public methods go through getActiveNetworkInfo, so a missing
 * ConnectivityManager counts as no network.
 */
package com.brirolor.global.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态
 */
public class NetWorkTools {

    /**
     * Codes returned by getCurrentNetWorkType; NETWORK_NONE covers both having no active network
     * and having one that is present but not connected.
     */
    public static final int NETWORK_NONE = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_2G = 2;
    public static final int NETWORK_3G = 3;
    public static final int NETWORK_4G = 4;
    public static final int NETWORK_OTHER = 5;

    public static boolean isNetWorkConnect(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型：0 无网络，1 WiFi，2 2G，3 3G，4 4G，5 其他
     */
    public static int getCurrentNetWorkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null || !info.isConnected()) return NETWORK_NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NETWORK_WIFI;
        // Networks that are neither Wi-Fi nor mobile, such as Ethernet, give NETWORK_OTHER; only
        // mobile networks reach the subtype switch.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) return NETWORK_OTHER;
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_2G;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return NETWORK_4G;
            // Any mobile subtype not listed above, including unknown ones, counts as 3G: for
            // example NETWORK_TYPE_UMTS gives 3.
            default:
                return NETWORK_3G;
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
