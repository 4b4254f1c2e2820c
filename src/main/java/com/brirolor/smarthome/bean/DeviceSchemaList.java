/*
 * Holds a gateway's devices and rooms as two separate lists. Each device's roomId and each room's
 * id are strings, so matching them is a string comparison. Either list reads null if it was never
 * set.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A gateway's devices and rooms.
 */
public class DeviceSchemaList implements Serializable {

    private List<DeviceSchema> devices;
    private List<ControlRoom> rooms;

    public List<DeviceSchema> getDevices() {
        return devices;
    }

    public void setDevices(List<DeviceSchema> devices) {
        this.devices = devices;
    }

    public List<ControlRoom> getRooms() {
        return rooms;
    }

    public void setRooms(List<ControlRoom> rooms) {
        this.rooms = rooms;
    }
}
