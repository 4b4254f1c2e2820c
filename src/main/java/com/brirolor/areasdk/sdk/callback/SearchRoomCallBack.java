/*
 * onSuccess receives the rooms found as a list; onFail receives an error code and message.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Room;

import java.util.List;

/**
 * 查询房间；在主线程回调
 */
public interface SearchRoomCallBack {

    void onSuccess(List<Room> roomList);

    void onFail(int errCode, String errMsg);
}
