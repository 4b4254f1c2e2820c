/*
 * Holds a room, an expanded flag and a list of device schemas. The setter stores the list
 * reference as passed, so later changes the caller makes through that same list also show here.
 */
package com.brirolor.smarthome.bean;

import java.util.List;

/**
 * 房间需要自己维护一个下面是否有设备
 * 房间级调节
 */

public class SelectRoom {
    private ControlRoom controlRoom;
    /**
     * 是否展开
     */
    private boolean isExpand;
    /**
     * Starts as null rather than as an empty list, so callers must check for null before
     * iterating.
     */
    private List<DeviceSchema> deviceSchemaList ;

    public List<DeviceSchema> getDeviceSchemaList() {
        return deviceSchemaList;
    }

    public void setDeviceSchemaList(List<DeviceSchema> deviceSchemaList) {
        this.deviceSchemaList = deviceSchemaList;
    }

    public boolean isExpand() {
        return isExpand;
    }

    public void setExpand(boolean expand) {
        isExpand = expand;
    }

    public ControlRoom getControlRoom() {
        return controlRoom;
    }

    public void setControlRoom(ControlRoom controlRoom) {
        this.controlRoom = controlRoom;
    }

    @Override
    public String toString() {
        return "SelectRoom{" +
                "controlRoom=" + controlRoom +
                ", isExpand=" + isExpand +
                ", deviceSchemaList=" + deviceSchemaList +
                '}';
    }
}
