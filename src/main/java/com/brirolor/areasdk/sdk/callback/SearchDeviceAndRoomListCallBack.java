/*
 * A single onSuccess call delivers both the device list and the room list together; onFail
 * receives an error code and message.
 */
package com.brirolor.areasdk.sdk.callback;

import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;

import java.util.List;

/**
 * 查询设备和房间；在主线程回调
 */
public interface SearchDeviceAndRoomListCallBack {

    void onSuccess(List<Device> deviceList, List<Room> roomList);

    void onFail(int errCode, String errMsg);
}
