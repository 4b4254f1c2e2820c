/*
 * Signals success with no data, or failure with a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 双联设置；在主线程回调
 */
public interface DoubleSetCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
