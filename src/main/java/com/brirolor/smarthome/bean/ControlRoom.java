package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * A room of the IoT cloud. Its id is read as a field too.
 */
public class ControlRoom implements Serializable {

    public String id;
    public String name;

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
}
