/*
 * onSuccess carries no data; a failure arrives as an error code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 添加设备联动；在主线程回调
 */
public interface AddDeviceLinkageCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
