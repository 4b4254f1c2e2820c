/*
 * Holds an alarm device read from the gateway. It inherits id, name, type, room, unit code, status
 * and scene from Device, and adds an alarm type and two delay values as plain ints.
 */
package com.brirolor.areasdk.sdk.bean;

/**
 * 网关上的报警设备
 */
public class AlarmDevice extends Device {

    private int alarmType;
    private int alarmDelay;
    private int intoDelay;

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public int getAlarmDelay() {
        return alarmDelay;
    }

    public void setAlarmDelay(int alarmDelay) {
        this.alarmDelay = alarmDelay;
    }

    public int getIntoDelay() {
        return intoDelay;
    }

    public void setIntoDelay(int intoDelay) {
        this.intoDelay = intoDelay;
    }

    @Override
    public String toString() {
        // Reads the inherited fields through getters because Device keeps them private, and prints
        // only three of those seven.
        return "AlarmDevice{" + "devID=" + getDevID() + ", " + "name=" + getName() + ", " + "devType=" + getDevType() + ", " + "alarmType=" + alarmType + ", " + "alarmDelay=" + alarmDelay + ", " + "intoDelay=" + intoDelay + "}";
    }
}
