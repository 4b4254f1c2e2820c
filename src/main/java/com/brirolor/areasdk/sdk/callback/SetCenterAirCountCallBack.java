/*
 * Signals success with no data, or failure with a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 设置中央空调内机数量；在主线程回调
 */
public interface SetCenterAirCountCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
