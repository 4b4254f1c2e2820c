package com.brirolor.areasdk5000.bean;

import java.io.Serializable;

/**
 * Opens (1) or closes (2) the zigbee network of a room for pairing, for time seconds.
 */
public class OperateZigbeeNet implements Serializable {
    private long id;
    private int time;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
