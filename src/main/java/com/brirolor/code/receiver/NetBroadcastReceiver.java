/*
 * Reports Wi-Fi changes to one callback while registered. registerThis subscribes to connectivity,
 * network-state and supplicant-state broadcasts on the given context, and unRegisterThis removes
 * the subscription. onReceive ignores everything until setWifiConnectCallBack has set a callback.
 * Supplicant events only report an authentication error. Network-state events report a connect or
 * a disconnect, and every non-supplicant event then also calls onWifiConnectStatusChange.
 */
package com.brirolor.code.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

/**
 * Watches the Wi-Fi connection while a page has it registered and tells the page of each change.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {

    private WifiConnectCallBack wifiConnectCallBack;

    public void registerThis(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
        context.registerReceiver(this, filter);
    }

    public void unRegisterThis(Context context) {
        try {
            // Unregistering a receiver that is not registered throws IllegalArgumentException;
            // catching it lets this be called twice, or before registerThis, without crashing.
            context.unregisterReceiver(this);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    public void setWifiConnectCallBack(WifiConnectCallBack wifiConnectCallBack) {
        this.wifiConnectCallBack = wifiConnectCallBack;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (wifiConnectCallBack == null || intent.getAction() == null) {
            return;
        }
        String action = intent.getAction();
        // Returns early, so supplicant events never trigger onWifiConnectStatusChange.
        if (WifiManager.SUPPLICANT_STATE_CHANGED_ACTION.equals(action)) {
            if (intent.getIntExtra(WifiManager.EXTRA_SUPPLICANT_ERROR, 0) == WifiManager.ERROR_AUTHENTICATING) {
                wifiConnectCallBack.onWifiPasswordErr();
            }
            return;
        }
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (info != null) {
                // Other states, such as connecting, get no specific callback, only the general
                // status-change call below.
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    wifiConnectCallBack.onWifiConnected();
                } else if (info.getState() == NetworkInfo.State.DISCONNECTED) {
                    wifiConnectCallBack.onWifiDisconnected();
                }
            }
        }
        // Reached for CONNECTIVITY_ACTION and NETWORK_STATE_CHANGED_ACTION, after any connected or
        // disconnected call.
        wifiConnectCallBack.onWifiConnectStatusChange();
    }

    public interface WifiConnectCallBack {
        void onWifiConnectStatusChange();

        void onWifiConnected();

        void onWifiDisconnected();

        void onWifiPasswordErr();
    }
}
