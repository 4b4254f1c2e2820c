/*
 * Maps each alarm number that an alarm message carries to a Chinese name to show, through the
 * IKeyAndName key and name pair.
 */
package com.brirolor.smarthome.enums;

import com.brirolor.smarthome.enums.keyandname.IKeyAndName;

/**
 * The kinds of device alarm, by the number an alarm message carries.
 */
public enum AlarmType implements IKeyAndName {

    /**
     * Keys run from 1 to 9 without gaps, in declaration order.
     */
    SOS(1, "紧急求助"),
    SMOKE(2, "烟雾报警"),
    GAS(3, "燃气报警"),
    WATER(4, "水浸报警"),
    DOOR(5, "门磁报警"),
    INFRARED(6, "红外报警"),
    CO(7, "一氧化碳报警"),
    DOOR_LOCK(8, "门锁报警"),
    LOW_POWER(9, "低电量");

    private final int key;
    private final String name;

    AlarmType(int key, String name) {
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
