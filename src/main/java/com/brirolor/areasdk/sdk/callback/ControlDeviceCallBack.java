/*
 * onSuccess receives the device's new status as an int; onFail receives a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 控制设备，应答设备的新状态；在主线程回调
 */
public interface ControlDeviceCallBack {

    void onSuccess(int status);

    void onFail(int errCode, String errMsg);
}
