/*
 * onSuccess carries no data; a failure arrives as an error code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 设置情景里的设备动作；在主线程回调
 */
public interface SetSceneLinkageCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
