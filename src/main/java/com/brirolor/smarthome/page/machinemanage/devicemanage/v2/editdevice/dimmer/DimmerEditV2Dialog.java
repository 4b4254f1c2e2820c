package com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.dimmer;

import android.content.Context;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.smarthome.page.machinemanage.devicemanage.v2.editdevice.EditDeviceV2DialogNew;

import java.util.List;

/**
 * Edits a dimmer (device type 7): name, room and its multi-control, as every V2 device.
 */
public class DimmerEditV2Dialog extends EditDeviceV2DialogNew {

    public DimmerEditV2Dialog(Context context, Machine machine, Device curDevice, List<Device> deviceList, List<Room> roomList) {
        super(context, machine, curDevice, deviceList, roomList, null);
    }
}
