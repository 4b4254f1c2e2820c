/*
 * onSuccess carries no data; a failure arrives as an error code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 修改报警设备；在主线程回调
 */
public interface EditAlarmDeviceCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
