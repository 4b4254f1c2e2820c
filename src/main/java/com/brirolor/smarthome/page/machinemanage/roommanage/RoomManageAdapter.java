/*
 * Binds V1 area SDK rooms into NameRowAdapter, using each room's name as the row text.
 */
package com.brirolor.smarthome.page.machinemanage.roommanage;

import android.content.Context;

import com.brirolor.areasdk.sdk.bean.Room;

import java.util.List;

/**
 * The V1 room rows; a click opens the room's edit dialog.
 */
public class RoomManageAdapter extends NameRowAdapter<Room> {
    private final IRoomManage ROOM_MANAGE;

    public RoomManageAdapter(Context context, IRoomManage listPage, List<Room> list) {
        super(context, list);
        ROOM_MANAGE = listPage;
    }

    @Override
    protected String nameOf(Room item) {
        return item.getRoomName();
    }

    @Override
    protected void onRowClick(Room item, int position) {
        // Editing itself is left to the page; this only passes on the room and its bind-time
        // index.
        ROOM_MANAGE.editRoom(item, position);
    }
}
