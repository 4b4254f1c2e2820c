/*
 * Signals success with no data, or failure with a code and message.
 */
package com.brirolor.areasdk.sdk.callback;

/**
 * 删除房间；在主线程回调
 */
public interface DeleteRoomCallBack {

    void onSuccess();

    void onFail(int errCode, String errMsg);
}
