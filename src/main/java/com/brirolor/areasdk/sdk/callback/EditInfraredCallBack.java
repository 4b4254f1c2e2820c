/*
 * Signals success with no data, or failure with a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 修改红外遥控；在主线程回调
 */
public interface EditInfraredCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
