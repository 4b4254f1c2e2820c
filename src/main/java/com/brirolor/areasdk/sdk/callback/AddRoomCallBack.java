/*
 * Signals success with no data, or failure with a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 添加房间；在主线程回调
 */
public interface AddRoomCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
