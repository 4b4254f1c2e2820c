/*
 * Signals success with no data, or failure with a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 修改设备；在主线程回调
 */
public interface EditDeviceCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
