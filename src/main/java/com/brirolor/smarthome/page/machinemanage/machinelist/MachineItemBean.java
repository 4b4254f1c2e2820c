/*
 * Plain mutable holder with two public fields and no behaviour of its own.
 */
package com.brirolor.smarthome.page.machinemanage.machinelist;

/**
 * 设备列表的一行：设备类型和名称
 */
public class MachineItemBean {
    public int machineType;   //设备类型，决定图标和点击后打开的编辑页
    public String name;       //设备名称
}
