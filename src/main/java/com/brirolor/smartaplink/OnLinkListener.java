package com.brirolor.smartaplink;

import android.net.wifi.WifiInfo;

/**
 * What a SmartAP link tells its page, on the main thread.
 */
public interface OnLinkListener {
    /** the phone's Wi-Fi changed while the link was being set up */
    void onWifiConnectivityChangedBeforeLink(boolean connected, String bssid, WifiInfo wifiInfo);

    /** the module took the home Wi-Fi and answered */
    void onLinked(LinkedModule linkedModule);

    /** the link has ended, after onLinked */
    void onFinished();

    /** no module answered in time */
    void onTimeOut();

    void onError(LinkingError error);

    void onProgress(LinkingProgress progress);
}
