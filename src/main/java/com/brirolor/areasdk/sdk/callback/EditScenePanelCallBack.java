/*
 * Signals success with no data, or failure with a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 设置情景面板的情景；在主线程回调
 */
public interface EditScenePanelCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
