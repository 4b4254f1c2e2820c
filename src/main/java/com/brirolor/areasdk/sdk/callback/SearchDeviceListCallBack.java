/*
 * onSuccess receives the devices found as a list; onFail receives a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Device;

import java.util.List;

/**
 * 查询设备；在主线程回调
 */
public interface SearchDeviceListCallBack {

    void onSuccess(List<Device> deviceList);

    void onFail(int errCode, String errMsg);
}
