package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * A scene of the IoT cloud; current marks the one last run.
 */
public class IotScene implements Serializable {

    private String id;
    private String name;
    private boolean current;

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

    public boolean isCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }
}
