/*
 * Pairs an int type with a room selection and a device selection. Both references may be set or
 * null at the same time, since nothing here ties either of them to type.
 */
package com.brirolor.smarthome.bean;

/**
 * 区域调节具体实体
 */

public class RoomAndDevice {
    /**
     * 设备或房间类型
     */
    private int type;
    private SelectRoom selectRoom;
    private SelectDevice selectDevice;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public SelectRoom getSelectRoom() {
        return selectRoom;
    }

    public void setSelectRoom(SelectRoom selectRoom) {
        this.selectRoom = selectRoom;
    }

    public SelectDevice getSelectDevice() {
        return selectDevice;
    }

    public void setSelectDevice(SelectDevice selectDevice) {
        this.selectDevice = selectDevice;
    }

    @Override
    public String toString() {
        // SelectDevice does not override toString, so its part prints as the default class name
        // and hash code.
        return "RoomAndDevice{" +
                "type=" + type +
                ", selectRoom=" + selectRoom +
                ", selectDevice=" + selectDevice +
                '}';
    }
}
