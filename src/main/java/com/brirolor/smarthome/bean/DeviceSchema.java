/*
 * Serializable holder of a device: id, name, numeric devType and classify, a roomId string and its
 * list of Property entries. status and control_url have getters but no setters. Code that builds
 * this object therefore cannot set them; they only get values when something fills the fields
 * directly.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A device of the IoT cloud with its properties.
 */
public class DeviceSchema implements Serializable {

    private String id;
    private String name;
    private int devType;
    private int classify;
    /**
     * A string, matching the type of ControlRoom.id, so a device's room is found by string
     * equality.
     */
    private String roomId;
    /**
     * Stored and returned without copying, so edits through getProperties change this device.
     */
    private List<Property> properties;
    /** a V1 gateway's device: its status and the IoT cloud's address that controls it */
    private int status;
    private String control_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public List<Property> getProperties() {
        return properties;
    }

    public void setProperties(List<Property> properties) {
        this.properties = properties;
    }

    public int getStatus() {
        return status;
    }

    public String getControl_url() {
        return control_url;
    }
}
