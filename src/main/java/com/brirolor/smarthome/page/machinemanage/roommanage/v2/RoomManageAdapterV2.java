/*
 * Binds V2 gateway rooms into NameRowAdapter, using each room's name as the row text.
 */
package com.brirolor.smarthome.page.machinemanage.roommanage.v2;

import android.content.Context;

import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.smarthome.page.machinemanage.roommanage.NameRowAdapter;

import java.util.List;

/**
 * The V2 room rows; a click opens the room's edit dialog.
 */
public class RoomManageAdapterV2 extends NameRowAdapter<Room> {
    private final IRoomManageV2 ROOM_MANAGE;

    public RoomManageAdapterV2(Context context, IRoomManageV2 listPage, List<Room> list) {
        super(context, list);
        ROOM_MANAGE = listPage;
    }

    @Override
    protected String nameOf(Room item) {
        return item.getRoomName();
    }

    @Override
    protected void onRowClick(Room item, int position) {
        // The page decides how editing happens; this adapter only passes on the room and its
        // bind-time index.
        ROOM_MANAGE.editRoom(item, position);
    }
}
