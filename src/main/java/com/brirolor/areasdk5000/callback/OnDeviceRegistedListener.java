package com.brirolor.areasdk5000.callback;

import com.brirolor.areasdk5000.bean.Device;

/**
 * A device newly paired while the gateway's zigbee network is open (push 12).
 */
public interface OnDeviceRegistedListener {

    void onDeviceRegisted(Device device);
}
