/*
 * onSuccess carries no data; a failure arrives as an error code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 修改红外按键名称；在主线程回调
 */
public interface EditKeyCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
