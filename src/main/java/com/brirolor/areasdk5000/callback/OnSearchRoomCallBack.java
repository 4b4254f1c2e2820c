/*
 * Receives the list of the gateway's rooms; failures reach onFail.
 */
package com.brirolor.areasdk5000.callback;

import com.brirolor.areasdk5000.bean.Room;

import java.util.List;

public interface OnSearchRoomCallBack extends BaseCallBack {

    void onSuccess(List<Room> roomList);
}
