/*
 * Describes one key of a lock by its own id and the numeric id of the lock device it belongs to.
 * Its label is the user's text for it, null until set.
 */
package com.brirolor.areasdk5000.bean;

import java.io.Serializable;

/**
 * A key (card, fingerprint, password) of a door lock, with its label.
 */
public class DoorLockKey implements Serializable {
    private long id;
    private long deviceId;
    private String label;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
