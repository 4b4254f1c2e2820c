/*
 * Signals success with no data, or failure with a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 修改房间；在主线程回调
 */
public interface EditRoomCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
