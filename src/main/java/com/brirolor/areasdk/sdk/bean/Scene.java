/*
 * Describes one scene by int id, name and a device id, with accessors that check nothing.
 * SearchSceneCallBack delivers a list of them along with a total count.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 情景
 */
public class Scene implements Serializable {

    private int sceneID;
    private String name;
    /**
     * A device id carried with the scene; it stays at the default 0 unless it is set.
     */
    private int devID;

    public int getSceneID() {
        return sceneID;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDevID() {
        return devID;
    }

    public void setDevID(int devID) {
        this.devID = devID;
    }

    @Override
    public String toString() {
        return "Scene{" + "sceneID=" + sceneID + ", " + "name=" + name + ", " + "devID=" + devID + "}";
    }
}
