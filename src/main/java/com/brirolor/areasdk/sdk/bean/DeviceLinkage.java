/*
 * Carries one device-to-scene rule as four ints with plain accessors: the device to watch, the
 * status that triggers it, and the scene to run. Nothing here checks that the ids exist.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 设备联动：设备状态满足条件时执行情景
 */
public class DeviceLinkage implements Serializable {

    /**
     * Identifies the rule itself; devID and sceneID point at other records, and nothing here makes
     * them unique.
     */
    private int linkageID;
    private int devID;
    private int sceneID;
    private int devStatus;

    public int getLinkageID() {
        return linkageID;
    }

    public void setLinkageID(int linkageID) {
        this.linkageID = linkageID;
    }

    public int getDevID() {
        return devID;
    }

    public void setDevID(int devID) {
        this.devID = devID;
    }

    public int getSceneID() {
        return sceneID;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    public int getDevStatus() {
        return devStatus;
    }

    public void setDevStatus(int devStatus) {
        this.devStatus = devStatus;
    }

    @Override
    public String toString() {
        return "DeviceLinkage{" + "linkageID=" + linkageID + ", " + "devID=" + devID + ", " + "sceneID=" + sceneID + ", " + "devStatus=" + devStatus + "}";
    }
}
