/*
 * Pairs a device's numeric id with its sub-device count; both default to 0, so an unset bean reads
 * as id 0 with no sub-devices.
 */
package com.brirolor.areasdk5000.bean;

import java.io.Serializable;

/**
 * How many sub-devices a device has.
 */
public class DeviceCountBean implements Serializable {
    private long id;
    private int count;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
