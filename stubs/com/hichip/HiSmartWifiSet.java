/*
 * Stand-in for HiChip's com.hichip.HiSmartWifiSet (vendor SDK, not served): the smart Wi-Fi set-up
 * that sends a camera in pairing mode the home network's name and password. The camera's side is
 * plain: while a connection runs, a pairing camera takes the last credentials sent (ssid, key).
 */
package com.hichip;

public class HiSmartWifiSet {

    public static String ssid, key;
    public static int authMode;
    public static boolean running;

    /** 0 once the credentials are being sent; -1 without a network name */
    public static synchronized int HiStartSmartConnection(String ssid, String key, int authMode) {
        if (ssid == null || ssid.isEmpty()) {
            return -1;
        }
        HiSmartWifiSet.ssid = ssid;
        HiSmartWifiSet.key = key;
        HiSmartWifiSet.authMode = authMode;
        running = true;
        return 0;
    }

    public static synchronized void HiStopSmartConnection() {
        running = false;
    }
}
