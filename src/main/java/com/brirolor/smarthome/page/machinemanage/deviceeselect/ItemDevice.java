package com.brirolor.smarthome.page.machinemanage.deviceeselect;

/**
 * 可选的设备型号
 */
public class ItemDevice {
    public int devImage;      //图标
    public String devName;    //名称
    public int devType;       //设备类型，selectMachine 据此跳转
    public int devVersion;    //设备版本（MachineVersion）
}
