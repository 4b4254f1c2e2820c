package com.brirolor.areasdk5000.bean.scene;

import java.io.Serializable;

/**
 * Sets the property at path (/property) of a device to value.
 */
public class DeviceAction implements Serializable {
    private String path;
    private String value;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
