package com.brirolor.smarthome.util;

import com.brirolor.code.utils.ByteUtil;

/**
 * Reads the parts of a V1 device linkage's devStatus for an environment device: byte 0 is the
 * property (1 PM2.5, 2 温度, 3 湿度), byte 1 the condition (0 "=", 1 ">", 2 "<"), bytes 2 and 3 the
 * value, lowest byte first, as EditDeviceLinkageDialog writes them.
 */
public class DeviceLinkageUtil {

    public static String getPropertyName(int devStatus) {
        switch (devStatus & 0xff) {
            case 1:
                return "PM2.5";
            case 2:
                return "温度";
            case 3:
                return "湿度";
            default:
                return "";
        }
    }

    public static String getCondition(int devStatus) {
        switch ((devStatus >> 8) & 0xff) {
            case 0:
                return "=";
            case 1:
                return ">";
            case 2:
                return "<";
            default:
                return "";
        }
    }

    public static int getPropertyValue(int devStatus) {
        return ByteUtil.getInt3Byte(devStatus) | (ByteUtil.getInt4Byte(devStatus) << 8);
    }
}
