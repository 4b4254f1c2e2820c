/*
 * Helpers over area SDK device lists. A sub-device is tied to its main device by a "mainDeviceId"
 * attribute that holds the main device's id as a string. A multipurpose child is marked by a
 * "parentDeviceId" attribute. Other methods find devices by id or name, label rooms, and read
 * values from a DeviceSchema.
 */
package com.brirolor.smarthome.util;

import android.text.TextUtils;

import com.brirolor.areasdk5000.bean.DevAttribute;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.Property;

import java.util.ArrayList;
import java.util.List;

public class DeviceUtil {

    /**
     * Collects every other device whose mainDeviceId attribute equals this device's id, skipping
     * the device itself. Null arguments give null, and no matches give an empty list. A device
     * with more than one matching attribute is added once per match.
     */
    public static List<Device> getFromDeviceList(com.brirolor.areasdk5000.bean.Device device, List<com.brirolor.areasdk5000.bean.Device> devList) {
        if (devList == null || device == null)
            return null;
        List<Device> list = new ArrayList<>();
        // The id is turned into a string because attribute values are compared as strings.
        String deviceId = String.valueOf(device.getId());
        for (Device deep : devList) {
            if (deep.getId() == device.getId())
                continue;
            for (DevAttribute property : deep.getProperties()) {
                if (property.getName().equals("mainDeviceId") && deviceId.equals(property.getValue())) {
                    list.add(deep);
                }
            }
        }

        return list;
    }

    /**
     * True only when two or more devices point at this one; arguments must be non-null, because
     * the list from getFromDeviceList is used directly.
     */
    public static boolean isSupportMultConnect(com.brirolor.areasdk5000.bean.Device device, List<com.brirolor.areasdk5000.bean.Device> devList) {
        return getFromDeviceList(device, devList).size() > 1;
    }

    /**
     * Uses the same match as getFromDeviceList but returns the first linked device in list order,
     * or null.
     */
    public static Device getFromDevice(com.brirolor.areasdk5000.bean.Device device, List<com.brirolor.areasdk5000.bean.Device> devList) {
        if (devList == null || device == null)
            return null;
        String deviceId = String.valueOf(device.getId());
        for (Device deep : devList) {
            if (deep.getId() == device.getId())
                continue;
            for (DevAttribute property : deep.getProperties()) {
                if (property.getName().equals("mainDeviceId") && deviceId.equals(property.getValue())) {
                    return deep;
                }
            }
        }
        return null;
    }

    /**
     * Returns the value of the first property with an exactly matching name; a null or empty
     * property list, or no match, gives null.
     */
    public static Object getPropertyValueByName(String name, DeviceSchema deviceSchema) {
        if (deviceSchema.getProperties() == null || deviceSchema.getProperties().isEmpty()) {
            return null;
        }
        for (Property property : deviceSchema.getProperties()) {
            if (property.getName().equals(name)) {
                return property.getValue();
            }
        }
        return null;
    }

    public static void filterFromDevice(List<Device> devices){
        // Walks backwards so that removing index i does not shift the elements not yet visited.
        for (int i = devices.size() - 1; i >= 0; i--) {
            Device device = devices.get(i);
            for (DevAttribute property : device.getProperties()) {
                if (property.getName().equals("mainDeviceId")) {
                    String mainDeviceId = property.getValue();
                    try {
                        // A device is dropped only when mainDeviceId parses to a positive int;
                        // empty, zero, negative or non-numeric values (the last only logged) leave
                        // it in the list.
                        if (!TextUtils.isEmpty(mainDeviceId) && Integer.parseInt(property.getValue()) > 0){
                            devices.remove(i);
                        }
                    } catch (NumberFormatException e) {
                       e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Exact, case-sensitive name match; a null name or list gives null, and no match gives an
     * empty list.
     */
    public static List<Device> getDeviceByName(String name, List<Device> dataList) {
        if (dataList == null || name == null)
            return null;
        List<Device> list = new ArrayList<>();
        for (Device device : dataList) {
            if (name.equals(device.getDevName())) {
                list.add(device);
            }
        }
        return list;
    }

    /**
     * A found room gives its name after a space and inside full-width parentheses; otherwise ids
     * of zero or less give "" and others give the bare id as text. rooms must not be null.
     */
    public static String getRoomNameByRoomId(long roomId, List<Room> rooms) {

        for (Room room : rooms) {
            if (roomId == room.getId()) {
                return " （" + room.getRoomName() + "）";
            }
        }
        return roomId <= 0 ? "" : String.valueOf(roomId);
    }

    /**
     * Returns null when the value does not parse as a long; the exception is only logged.
     */
    public static Long getLongValue(DevAttribute property) {
        try {
            return Long.parseLong(property.getValue());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static boolean isExtensionDevice(Machine machine) {
        return machine.isExtensionGateway();
    }

    public static Device getDeviceById(long deviceId, List<Device> devices) {
        // An id of 0 is treated as no device and returns null without searching.
        if (devices == null || deviceId == 0) {
            return null;
        }
        for (Device device : devices) {
            if (device.getId() == deviceId) {
                return device;
            }
        }
        return null;
    }

    /**
     * 判断是否为多功能子设备
     */
    public static boolean isMultipurposeChildDevice(Device device) {
        // Only the presence of a parentDeviceId attribute counts; its value is not checked.
        for (DevAttribute devAttribute : device.getProperties()) {
            if (devAttribute.getName().equals("parentDeviceId")) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取多功能主设备id
     */
    public static long getMultipurposeId(Device device) {
        // Parses the first parentDeviceId value, or returns 0 when there is none; a non-numeric
        // value throws NumberFormatException.
        for (DevAttribute devAttribute : device.getProperties()) {
            if (devAttribute.getName().equals("parentDeviceId")) {
                return Long.parseLong(devAttribute.getValue());
            }
        }
        return 0;
    }
}
