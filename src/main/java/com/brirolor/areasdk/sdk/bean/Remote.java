package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 红外遥控设备
 */
public class Remote implements Serializable {

    private int remoteID;
    private int devID;
    private String name;
    private int devType;
    private int roomID;
    private int unitCode;

    public int getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(int remoteID) {
        this.remoteID = remoteID;
    }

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

    @Override
    public String toString() {
        return "Remote{" + "remoteID=" + remoteID + ", " + "devID=" + devID + ", " + "name=" + name + ", " + "devType=" + devType + ", " + "roomID=" + roomID + ", " + "unitCode=" + unitCode + "}";
    }
}
