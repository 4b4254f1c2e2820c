package com.brirolor.smarthomeglobal.smarthome;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Room;

import java.util.List;

/**
 * A V2 gateway's rooms, to find the room a device stands in.
 */
public class AreaRoomManager {
    private final List<Room> rooms;

    public AreaRoomManager(List<Room> rooms) {
        this.rooms = rooms;
    }

    /** the room whose id is the device's room id, or null */
    public Room getDeviceRoom(Device device) {
        if (rooms != null && device != null) {
            for (Room room : rooms) {
                if (room.getId() == device.getRoomID())
                    return room;
            }
        }
        return null;
    }
}
