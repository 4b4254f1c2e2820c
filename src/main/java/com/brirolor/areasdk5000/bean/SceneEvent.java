/*
 * Names one device event that can start a scene: id is text, name is the event, and implicit is a
 * flag that defaults to false. No field links it to a Device object.
 */
package com.brirolor.areasdk5000.bean;

import java.io.Serializable;

/**
 * A device event that triggers a scene.
 */
public class SceneEvent implements Serializable {
    private String id;
    private String name;
    private boolean implicit;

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

    public boolean isImplicit() {
        return implicit;
    }

    public void setImplicit(boolean implicit) {
        this.implicit = implicit;
    }
}
