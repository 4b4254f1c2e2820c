/*
 * Receives the one device searched for; failures reach onFail instead.
 */
package com.brirolor.areasdk5000.callback;

import com.brirolor.areasdk5000.bean.Device;

public interface OnSearchSingleDeviceCallBack extends BaseCallBack {

    void onSuccess(Device device);
}
