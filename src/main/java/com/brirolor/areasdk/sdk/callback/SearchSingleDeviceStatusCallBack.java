/*
 * onSuccess receives the one device's status as an int; onFail receives a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 查询单个设备的状态；在主线程回调
 */
public interface SearchSingleDeviceStatusCallBack {

    void onSuccess(int status);

    void onFail(int errCode, String errMsg);
}
