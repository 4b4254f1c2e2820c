/*
 * Names one event of a device: devID holds the device's id as text, name identifies the event, and
 * display carries its labels in several languages.
 */
package com.brirolor.areasdk5000.bean;

import java.io.Serializable;

/**
 * An event that a device can raise.
 */
public class DeviceEvent implements Serializable {
    private String devID;
    private String name;
    private Display display;

    public String getDevID() {
        return devID;
    }

    public void setDevID(String devID) {
        this.devID = devID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }
}
