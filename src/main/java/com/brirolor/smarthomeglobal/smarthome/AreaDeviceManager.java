package com.brirolor.smarthomeglobal.smarthome;

import com.brirolor.areasdk5000.bean.Device;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A V2 gateway's devices, looked up by id.
 */
public class AreaDeviceManager {
    private final Map<Long, Device> devices = new HashMap<>();

    public AreaDeviceManager(List<Device> deviceList) {
        if (deviceList != null) {
            for (Device device : deviceList) {
                devices.put(device.getId(), device);
            }
        }
    }

    /** the device with this id, or null */
    public Device getDeviceById(long id) {
        return devices.get(id);
    }
}
