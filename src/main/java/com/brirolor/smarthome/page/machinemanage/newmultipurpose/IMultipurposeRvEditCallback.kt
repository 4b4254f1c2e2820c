/*
 * Defines the callbacks for editing a device list: deleting a device at a position, adding a
 * device, and clicking a device.
 */
package com.brirolor.smarthome.page.machinemanage.newmultipurpose

import com.brirolor.areasdk5000.bean.Device

interface IMultipurposeRvEditCallback {
    fun onDeleteDevice(device: Device, pos: Int)

    fun onAddDevice()

    fun onClick(device: Device)

}
