/*
 * Callbacks the link popups use to push group-link and double-link settings to the gateway and
 * report the user's selection back to the edit dialog.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.callback.OnControlCallBack;

import java.util.List;

public interface IEditDeviceDialog {

    void setMultiControl(List<Integer> deviceIdList, OnControlCallBack callback);

    void setDoubleControl(Device mainDevice, Device fromDevice);

    void updateMultiFromDevText(String txt);

    void updateDoubleFromDev(Device fromDevice, String fromDeviceName);

}
