/*
 * Holds one recorded numeric value for a device, with its record id and time, plus a list of
 * SocketTotalElectricSub items; every member is a plain accessor or toString.
 */
package com.brirolor.smarthome.bean;

import java.util.List;

public class SocketPower {

    private int recordId;
    private double recordValue;
    /**
     * recordTime is a long with no unit fixed here; the code stores and prints the number
     * unchanged.
     */
    private long recordTime;
    private String deviceId;
    /**
     * This list is left out of toString, so printed output shows only the four scalar fields; it
     * stays null until setList is called.
     */
    private List<SocketTotalElectricSub> list;

    public List<SocketTotalElectricSub> getList() {
        return list;
    }

    public void setList(List<SocketTotalElectricSub> list) {
        this.list = list;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getRecordId() {
        return recordId;
    }

    public void setRecordId(int recordId) {
        this.recordId = recordId;
    }

    public double getRecordValue() {
        return recordValue;
    }

    public void setRecordValue(double recordValue) {
        this.recordValue = recordValue;
    }

    public long getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(long recordTime) {
        this.recordTime = recordTime;
    }

    @Override
    public String toString() {
        return "SocketPower{" +
                "recordId=" + recordId +
                ", recordValue=" + recordValue +
                ", recordTime=" + recordTime +
                ", deviceId='" + deviceId + '\'' +
                '}';
    }
}
