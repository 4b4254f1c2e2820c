/*
 * Receives the list of found devices; failures reach onFail instead.
 */
package com.brirolor.areasdk5000.callback;

import com.brirolor.areasdk5000.bean.Device;

import java.util.List;

public interface OnSearchDeviceCallBack extends BaseCallBack {

    void onSuccess(List<Device> deviceList);
}
