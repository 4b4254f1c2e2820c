/*
 * Signals success with no data, or failure with a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 网关进入添加设备状态；在主线程回调
 */
public interface ToAddDeviceStatusCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
