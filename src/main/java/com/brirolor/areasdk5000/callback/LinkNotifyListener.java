package com.brirolor.areasdk5000.callback;

/**
 * Link notices a gateway sends to the UDP client (command 25).
 */
public interface LinkNotifyListener {

    void onReceivedConnectNotify(String content, int code);
}
