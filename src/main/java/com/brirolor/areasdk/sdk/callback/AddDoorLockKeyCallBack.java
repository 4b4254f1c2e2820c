/*
 * Signals success with no data, or failure with a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 添加门锁临时密码；在主线程回调
 */
public interface AddDoorLockKeyCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
