/*
 * Delivers the newly paired Device on success, or an error code and message on failure.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Device;

/**
 * 网关报告新配对的设备；在主线程回调
 */
public interface AddDeviceCallBack {

    void onSuccess(Device device);

    void onFail(int errCode, String errMsg);
}
