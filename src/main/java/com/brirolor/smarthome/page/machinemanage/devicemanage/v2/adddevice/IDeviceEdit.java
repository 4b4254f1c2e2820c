/*
 * Callback for editing a device at a given list position.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.adddevice;

import com.brirolor.areasdk5000.bean.Device;

public interface IDeviceEdit {
    void onEdit(int position, Device device);
}
