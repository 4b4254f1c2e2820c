/*
 * Signals success with no data, or failure with a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 删除设备；在主线程回调
 */
public interface DeleteDeviceCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
