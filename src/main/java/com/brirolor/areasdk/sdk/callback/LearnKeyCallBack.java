/*
 * onSuccess carries no data; a failure arrives as an error code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 学习红外按键；在主线程回调
 */
public interface LearnKeyCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
