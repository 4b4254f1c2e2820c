/*
 * Links one device schema to the SelectRoom it belongs under. It has no toString override and no
 * checks, so both fields stay null until set.
 */
package com.brirolor.smarthome.bean;

/**
 * 设备级别
 */

public class SelectDevice {
    private SelectRoom selectRoom;
    private DeviceSchema deviceSchema;

    public SelectRoom getSelectRoom() {
        return selectRoom;
    }

    public void setSelectRoom(SelectRoom selectRoom) {
        this.selectRoom = selectRoom;
    }

    public DeviceSchema getDeviceSchema() {
        return deviceSchema;
    }

    public void setDeviceSchema(DeviceSchema deviceSchema) {
        this.deviceSchema = deviceSchema;
    }
}
