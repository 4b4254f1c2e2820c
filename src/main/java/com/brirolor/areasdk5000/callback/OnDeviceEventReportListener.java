package com.brirolor.areasdk5000.callback;

import com.brirolor.areasdk5000.bean.SocketEventList;

/**
 * Device events pushed by the gateway (push 17).
 */
public interface OnDeviceEventReportListener {

    void onDeviceEventReport(SocketEventList socketEventList);
}
