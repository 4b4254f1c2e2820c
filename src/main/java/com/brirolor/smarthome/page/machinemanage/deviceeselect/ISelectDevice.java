/*
 * Receives the ItemDevice whose cell was tapped in DeviceSelectAdapter.
 */
package com.brirolor.smarthome.page.machinemanage.deviceeselect;

/**
 * 选中某个设备型号的回调
 */
public interface ISelectDevice {
    void selectMachine(ItemDevice item);
}
