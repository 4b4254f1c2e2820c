/*
 * onSuccess receives the full version as text; onFail receives a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 查询网关固件版本；在主线程回调
 */
public interface GetVersionCallBack {

    void onSuccess(String versionFullName);

    void onFail(int errCode, String errMsg);
}
