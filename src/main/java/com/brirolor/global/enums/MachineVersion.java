/*
 * Lists a device's communication kind as plain int constants from 1 to 6, not an enum, so any int
 * can be passed where one is expected.
 */
package com.brirolor.global.enums;

/**
 * 设备的通信版本
 */
public class MachineVersion {
    public static final int MACHINEVERSION_ZIGBEE = 1;  //ZigBee
    public static final int MACHINEVERSION_485 = 2;     //RS485总线
    public static final int MACHINEVERSION_RF = 3;      //RF
    public static final int MACHINEVERSION_WIFI = 4;    //WiFi
    /**
     * Values 5 and 6 name camera kinds, not bus or radio types.
     */
    public static final int MACHINEVERSION_YUNTAI = 5;  //云台摄像机
    public static final int MACHINEVERSION_BANQIU = 6;  //半球摄像机
}
