package com.brirolor.areasdk5000.callback;

import com.brirolor.areasdk5000.bean.SocketProperty;

import java.util.List;

/**
 * Changed properties of one device, pushed by the gateway (push 13).
 */
public interface OnPropertyChangeReportListener {

    void onPropertyChange(long deviceId, List<SocketProperty> socketPropertyList);
}
