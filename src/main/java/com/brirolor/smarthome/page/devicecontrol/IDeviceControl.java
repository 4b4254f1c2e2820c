/*
 * Contract for device-control screens: choose a room, open a detail page, send a control.
 */
package com.brirolor.smarthome.page.devicecontrol;

public interface IDeviceControl {
    /** 选择房间 **/
    void selectRoom(int roomId);
    /** 切换 detail 控制页 **/
    void toDetailControl(int position);
    /** 控制设备 **/
    void controlDevice(int type, String id, Object extra);
}
