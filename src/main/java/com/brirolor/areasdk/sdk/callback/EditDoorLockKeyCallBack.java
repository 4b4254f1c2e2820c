/*
 * Signals success with no data, or failure with a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 修改门锁钥匙标签；在主线程回调
 */
public interface EditDoorLockKeyCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
