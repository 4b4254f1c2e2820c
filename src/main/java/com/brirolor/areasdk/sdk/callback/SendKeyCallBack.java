/*
 * Signals success with no data, or failure with a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 发送红外按键；在主线程回调
 */
public interface SendKeyCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
