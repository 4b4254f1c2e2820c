/*
 * Pairs a room's numeric id with its name. Both are plain fields with no checks, so an unset room
 * reads as id 0 with a null name.
 */
package com.brirolor.areasdk5000.bean;

import java.io.Serializable;

/**
 * A room of the gateway.
 */
public class Room implements Serializable {
    private long id;
    private String roomName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
