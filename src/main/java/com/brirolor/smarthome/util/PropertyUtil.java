/*
 * Static helpers that read a smart-home Property's value and name. Boolean and enum values are
 * compared through their String form, so a Boolean or a String "true"/"false" compare alike. The
 * toggle helpers compute the value to send next, the predicates classify properties for display,
 * and getPropertyByName searches a Device's attribute list. No state is kept between calls.
 */
package com.brirolor.smarthome.util;

import com.brirolor.areasdk5000.bean.DevAttribute;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.bean.XEnumRangeItem;

import java.util.List;

public class PropertyUtil {

    /**
     * Toggles a boolean property: only a value whose string form is "false" yields TRUE. "true", a
     * null value, a null property or anything else such as "0" yields FALSE.
     */
    public static Boolean getNextBooleanValue(Property property){
        if (property != null){
            if (String.valueOf(property.getValue()).equals(String.valueOf
                    (Boolean.FALSE))){
                return Boolean.TRUE;
            }
        }

        return Boolean.FALSE;
    }

    /**
     * Cycles to the next value in xEnumRange order, wrapping from the last item back to the first.
     * With range [0, 1, 2], a current value of 2 gives "0" and a current value of 1 gives "2". A
     * null or unmatched current value falls back to the first item. A one-item range always
     * returns that item, and an empty or null range returns null.
     */
    public static String getNextEnumValue(Property property){
        //获取值的范围
        List<XEnumRangeItem> list = property.getxEnumRange();
        if (list != null && list.size() != 0){
            if (list.size() == 1){
                return String.valueOf(list.get(0).getValue());
            }else {
                //获取当前值
                if (property.getValue() != null){
                    // The current value must parse as an int; a string such as "1.5" throws
                    // NumberFormatException here.
                    int currentValue = Integer.parseInt(String.valueOf(property.getValue()));
                    for (int i = 0; i < list.size(); i++) {
                        if (list.get(i).getValue() == currentValue){
                            if (i == list.size() - 1){
                                return String.valueOf(list.get(0).getValue());
                            }else {
                                return String.valueOf(list.get(i + 1).getValue());
                            }
                        }
                    }
                }

                return String.valueOf(list.get(0).getValue());
            }
        }

        return null;
    }

    public static boolean isValueTrue(Property property){
        //获取当前值
        if (property != null){
            return String.valueOf(property.getValue()).equals(String
                    .valueOf(Boolean.TRUE));
        }else {
            return false;
        }
    }

    public static boolean isValueFalse(Property property){
        //获取当前值
        if (property != null){
            return String.valueOf(property.getValue()).equals(String
                    .valueOf(Boolean.FALSE));
        }else {
            return false;
        }
    }

    /**
     * Truncates toward zero after parsing as a float, so "25.7" gives 25 and "-1.5" gives -1. A
     * null value becomes the string "null", fails to parse and returns 0, as does a null property.
     */
    public static int getIntValue(Property property) {
        if (property != null) {
            float floatValue = 0f;
            try {
                floatValue = Float.parseFloat(String.valueOf(property.getValue()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
            return (int) floatValue;

        } else {
            return 0;
        }
    }

    /**
     * Matches only values whose string form is exactly "true"; a null value becomes "null" and
     * gives false.
     */
    public static boolean isValueTrue(Object value){
        //获取当前值
        if (String.valueOf(value).equals(String
                .valueOf(Boolean.TRUE))){
            return true;
        }

        return false;
    }

    /**
     * <p>
     *     判断是否环境监测属性
     * </p>
     * @param property
     * @return
     */
    public static boolean isEnvProperty(Property property){
        if (property == null) {
            return false;
        }
        String name = property.getName();
        if (name == null) {
            return false;
        }
        // A name on this list counts only when bit 0x02 of access is clear. An access of 3 gives 3
        // & 2 = 2, so that property is excluded.
        return (name.equals("temperature") || name.equals("humidity")
                || name.equals("pm25") || name.equals("ch2o")
                || name.equals("tvoc") || name.equals("voc")
                || name.equals("co2") || name.equals("strainerStatus"))
                && (property.getAccess() & 0x02) == 0; // 是否可写 0：不可写 2：可写
    }

    public static boolean isDetailCenterProperty(Property property) {
        // Environment properties are accepted first. A writable "temperature" fails that check and
        // is not among the names below, so it ends as false.
        if (isEnvProperty(property)) {
            return true;
        }
        if (property == null || property.getName() == null) {
            return false;
        }
        String name = property.getName();

        if (name.equals("useTime")) {
            return true;
        }

        if (name.equals("outDoorTemperature")) { //室外温度
            return true;
        }
        if (name.equals("inDoorTemperature")) { //室内温度
            return true;
        }
        if (name.equals("currentTemperature")) { //空调当前温度
            return true;
        }
        if (name.equals("inDoorHumidity")) { //室内湿度
            return true;
        }
        if (name.equals("heatingStatus")) {
            return true;
        }
        if (name.equals("errorCode")) {
            return true;
        }
        if (name.equals("alarmCode")) {
            return true;
        }
        if (name.equals("illumination")) { //光照值
            return true;
        }
        if (name.equals("illuminationLevel")) { //光照级别
            return true;
        }
        return false;
    }

    /**
     * 获取密码长度
     * @param deviceType 设备类型
     * @return 长度 默认6位
     */
    public static int getPswLength(int deviceType) {
        int len = 6;

        if (deviceType == 82) {
            len = 8;
        }

        return len;
    }

    /** the attribute of a V2 device with this name, or null */
    public static DevAttribute getPropertyByName(Device device, String name) {
        // Returns the first attribute whose name matches. Because name is the receiver of equals,
        // attributes with a null name are skipped.
        if (device == null || device.getProperties() == null)
            return null;
        for (DevAttribute attribute : device.getProperties()) {
            if (name.equals(attribute.getName()))
                return attribute;
        }
        return null;
    }
}
