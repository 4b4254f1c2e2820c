/*
 * onSuccess carries no data; a failure arrives as an error code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 清除遥控已学习的按键；在主线程回调
 */
public interface ClearKeyCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
