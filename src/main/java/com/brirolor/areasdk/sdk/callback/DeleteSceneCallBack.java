/*
 * onSuccess carries no data; a failure arrives as an error code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 删除情景；在主线程回调
 */
public interface DeleteSceneCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
