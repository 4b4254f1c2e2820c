/*
 * onSuccess carries no data; a failure arrives as an error code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 网关退出添加设备状态；在主线程回调
 */
public interface ToQuitAddDeviceStatusCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
