/*
 * Holds one gateway device as seven private fields, each with a getter and a setter that check
 * nothing, so every int is 0 and name is null until set. AlarmDevice extends it, and the search
 * callbacks hand devices back in lists.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 网关上的设备及其状态
 */
public class Device implements Serializable {

    private int devID;
    /**
     * May be null; string concatenation in toString then prints the text null rather than
     * throwing.
     */
    private String name;
    private int devType;
    private int roomID;
    private int unitCode;
    private int status;
    private int sceneID;

    public int getDevID() {
        return devID;
    }

    public void setDevID(int devID) {
        this.devID = devID;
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

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public int getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(int unitCode) {
        this.unitCode = unitCode;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSceneID() {
        return sceneID;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    @Override
    public String toString() {
        // Prints all seven fields in declaration order; a subclass that overrides this must
        // rebuild the text through the getters.
        return "Device{" + "devID=" + devID + ", " + "name=" + name + ", " + "devType=" + devType + ", " + "roomID=" + roomID + ", " + "unitCode=" + unitCode + ", " + "status=" + status + ", " + "sceneID=" + sceneID + "}";
    }
}
