/*
 * Three callbacks a list row calls to open one of three edit pages.
 */
package com.brirolor.smarthome.page.machinemanage.machinelist;

/**
 * 设备列表的点击回调，position 是所在列表里的位置
 */
public interface IMachineList {
    void toMachineEdit(int position);

    void toCameraEdit(int position);

    void toCatEyeEdit(int position);
}
