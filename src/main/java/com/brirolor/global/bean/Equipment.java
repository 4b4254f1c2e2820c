/*
 * Holds a door station's device_name and device_num; with getters only, both stay null unless
 * filled some other way.
 */
package com.brirolor.global.bean;

/**
 * 门口机
 */
public class Equipment {
    private String device_name;
    private String device_num;

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_num() {
        return device_num;
    }
}
