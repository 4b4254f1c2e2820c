/*
 * onSuccess carries no data; a failure arrives as an error code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 添加情景；在主线程回调
 */
public interface AddSceneCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
