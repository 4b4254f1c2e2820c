/*
 * Lists the states a door lock password can be in, each with a number key from 0 to 3 and a
 * Chinese name to show.
 */
package com.brirolor.smarthome.enums;

/**
 * The states of a door lock password.
 */
public enum DoorPswStatus {

    NOT_EFFECTIVE(0, "未生效"),
    EFFECTING(1, "生效中"),
    LOSE_EFFICACY(2, "已失效"),
    ERROR(3, "异常");

    private final int key;
    private final String name;

    DoorPswStatus(int key, String name) {
        this.key = key;
        this.name = name;
    }

    public int getKey() {
        return key;
    }

    public String getName() {
        return name;
    }
}
