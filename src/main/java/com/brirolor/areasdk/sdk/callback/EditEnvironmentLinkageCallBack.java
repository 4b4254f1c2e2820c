/*
 * onSuccess carries no data; a failure arrives as an error code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 修改环境联动；在主线程回调
 */
public interface EditEnvironmentLinkageCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
