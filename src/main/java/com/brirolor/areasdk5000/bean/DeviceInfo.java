package com.brirolor.areasdk5000.bean;

import java.io.Serializable;

/**
 * A device's id and mac in the gateway's device list.
 */
public class DeviceInfo implements Serializable {
    private long id;
    private String mac;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }
}
