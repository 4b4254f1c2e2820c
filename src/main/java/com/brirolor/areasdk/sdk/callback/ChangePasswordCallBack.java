/*
 * Signals success with no data, or failure with a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 修改网关局域网密码；在主线程回调
 */
public interface ChangePasswordCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
