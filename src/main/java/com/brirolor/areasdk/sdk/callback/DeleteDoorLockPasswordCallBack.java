/*
 * Signals success with no data, or failure with a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 删除门锁临时密码；在主线程回调
 */
public interface DeleteDoorLockPasswordCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
