package com.brirolor.areasdk5000.bean;

import java.io.Serializable;

/**
 * One property of a device with its value, as text.
 */
public class SocketProperty implements Serializable {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
