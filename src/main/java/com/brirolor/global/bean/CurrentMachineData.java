/*
 * Holds the current host's type and device number; both can only be set, since the class has no
 * getters.
 */
package com.brirolor.global.bean;

/**
 * 当前使用的主机
 */
public class CurrentMachineData {
    private String type;
    private String deviceNum;

    public void setType(String type) {
        this.type = type;
    }

    public void setDeviceNum(String deviceNum) {
        this.deviceNum = deviceNum;
    }
}
