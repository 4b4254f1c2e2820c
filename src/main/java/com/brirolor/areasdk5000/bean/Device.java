/*
 * Carries one device with its current properties and the events it can raise, as delivered to
 * device searches and pairing notices. Two ids sit side by side, the numeric id and the text
 * device_id, and nothing here ties them together. It implements Serializable, so every element
 * type of properties and events must too, which DevAttribute and DeviceEvent do.
 */
package com.brirolor.areasdk5000.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A device of the gateway with its properties and events.
 */
public class Device implements Serializable {
    private long id;
    private String device_id;
    private String devName;
    private int devType;
    private int classify;
    private long roomID;
    private boolean needSetCount;
    /**
     * Null until set. The getter returns this same list, not a copy, so callers check for null and
     * know that their changes show through.
     */
    private List<DevAttribute> properties;
    private List<DeviceEvent> events;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public int getClassify() {
        return classify;
    }

    public void setClassify(int classify) {
        this.classify = classify;
    }

    public long getRoomID() {
        return roomID;
    }

    public void setRoomID(long roomID) {
        this.roomID = roomID;
    }

    public boolean isNeedSetCount() {
        return needSetCount;
    }

    public void setNeedSetCount(boolean needSetCount) {
        this.needSetCount = needSetCount;
    }

    public List<DevAttribute> getProperties() {
        return properties;
    }

    public void setProperties(List<DevAttribute> properties) {
        this.properties = properties;
    }

    public List<DeviceEvent> getEvents() {
        return events;
    }

    public void setEvents(List<DeviceEvent> events) {
        this.events = events;
    }
}
