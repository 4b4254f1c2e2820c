/*
 * Builds control payloads for devices. These are a parameter map for request calls, a one-element
 * JSON array describing a property replace for the V2 API, and ints that pack temperature with
 * mode and status, or with wind speed, into bytes that ByteUtil.getInt combines.
 */
package com.brirolor.smarthome.util;

import com.alibaba.fastjson.JSONObject;
import com.brirolor.code.utils.ByteUtil;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.smarthome.bean.ControlDevice;
import com.brirolor.smarthome.bean.V2ControlBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceControlUtil {
    public static Map<String, Object> getControlParams(Machine machine, ControlDevice device, int status) {
        Map<String, Object> map = new HashMap<>();
        // Types 47 and 48 use a different field set (num, id, outletSwitch, subType) in place of
        // devId, opid, type and status; in both cases the type and status go in as strings.
        if (device.getType() != 47 && device.getType() != 48) {
            map.put("account", UserSessionCache.get().getAccount());
            map.put("devId", machine.getDeviceNum());
            map.put("opid", device.getId());
            map.put("type", device.getType() + "");
            map.put("status", status + "");
        } else {
            map.put("account", UserSessionCache.get().getAccount());
            map.put("num", machine.getDeviceNum());
            map.put("id", device.getId());
            map.put("outletSwitch", status + "");
            map.put("subType", device.getType() + "");
        }
        return map;
    }

    public static String getV2ControlBody(String propertyName, Object value) {
        // For example, getV2ControlBody("power", true) puts one V2ControlBean with op "replace",
        // path "/power" and value true in a list and serializes it with fastjson.
        List list = new ArrayList();
        V2ControlBean body = new V2ControlBean();
        body.setOp("replace");
        body.setPath("/" + propertyName);
        body.setValue(value);
        list.add(body);
        return JSONObject.toJSONString(list);
    }

    /**
     * 拼接中兴 中央空调：温度 模式 状态
     */
    public static int appendCenterAirStatus(int temperature, int mode, int status) {
        // Byte 0 holds the temperature, byte 1 holds the mode in the high four bits and the status
        // in the low four, and bytes 2 and 3 stay zero; for example, mode 2 and status 1 give 0x21
        // in byte 1.
        byte[] data = new byte[4];
        data[0] = (byte) temperature;
        // Each value is cast to a byte, so mode and status each need to fit in four bits (0 to 15)
        // for the two halves to stay separate.
        byte msStatus = (byte) ((byte) ((byte) mode << 4) + (byte) status);
        data[1] = msStatus;
        return ByteUtil.getInt(data);
    }

    /**
     * 拼接中兴 中央空调确认后：温度 模式 状态
     */
    public static int appendCenterAirStatusToControl(int temperature, int mode, int status) {
        // A zero temperature returns 0 without packing the mode and status; any other temperature
        // is packed as in appendCenterAirStatus.
        if (temperature == 0) {
            return 0;
        } else {
            byte[] data = new byte[4];
            data[0] = (byte) temperature;
            byte msStatus = (byte) ((byte) ((byte) mode << 4) + (byte) status);
            data[1] = msStatus;
            return ByteUtil.getInt(data);
        }
    }

    /**
     * 拼接中兴 风扇 温度 风速
     */
    public static int appendZhongXingWindStatus(int temperature, int windSpeed) {
        // The temperature goes in byte 0 and the wind speed in byte 1, each cut to its low eight
        // bits.
        byte[] data = new byte[4];
        data[0] = (byte) temperature;
        data[1] = (byte) (windSpeed);
        return ByteUtil.getInt(data);
    }

}
