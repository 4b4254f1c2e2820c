/*
 * onSuccess carries no data; a failure arrives as an error code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 设置中央空调内机地址；在主线程回调
 */
public interface SetCenterAirAddressCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
