/*
 * Receives the gateway's device ids and macs; failures reach onFail.
 */
package com.brirolor.areasdk5000.callback;

import com.brirolor.areasdk5000.bean.DeviceInfo;

import java.util.List;

public interface OnGetDevicesMacsCallBack extends BaseCallBack {

    void onSuccess(List<DeviceInfo> infos);
}
