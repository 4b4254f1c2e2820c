/*
 * Pairs an int room id with its display name; SearchDeviceAndRoomListCallBack delivers rooms
 * together with devices.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 网关上的房间
 */
public class Room implements Serializable {

    /**
     * A plain int; nothing here checks that it is unique.
     */
    private int roomID;
    private String roomName;

    public int getRoomID() {
        return roomID;
    }

    public void setRoomID(int roomID) {
        this.roomID = roomID;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public String toString() {
        return "Room{" + "roomID=" + roomID + ", " + "roomName=" + roomName + "}";
    }
}
