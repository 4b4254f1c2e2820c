/*
 * Turns device attribute values and Display labels into text for the UI. getDisplayName picks the
 * label for the phone language. The two getEnumRangeValueName overloads search an attribute's enum
 * range for a matching value and return its label, or "" when nothing matches or there is no
 * range. getValueName chooses by attribute type between open and close strings, the enum lookup,
 * or the raw value.
 */
package com.brirolor.smarthome.scene.util;

import android.content.Context;

import com.brirolor.areasdk5000.bean.DevAttribute;
import com.brirolor.areasdk5000.bean.Display;
import com.brirolor.areasdk5000.bean.EnumRange;
import com.brirolor.code.utils.PhoneUtil;
import com.brirolor.smarthome.scene.R;

public class DisplayUtil {

    /**
     * 得到展示名
     */
    public static String getDisplayName(Display display) {
        // LANGUAGE_ENGLISH selects English. Otherwise Chinese is used, preferring zh and falling
        // back to zhCn.
        if (PhoneUtil.getLanguage() == PhoneUtil.LANGUAGE_ENGLISH) {
            return display.getEn();
        }
        if(display.getZh() != null){
            return display.getZh();
        }
        return display.getZhCn();
    }

    /**
     * Matches against the attribute's own current value; a null value matches no entry and returns
     * "", and a non-numeric one makes Integer.valueOf throw NumberFormatException.
     */
    public static String getEnumRangeValueName(DevAttribute devAttribute) {
        if(devAttribute.getEnumRange() != null) {
            for (EnumRange enumRange : devAttribute.getEnumRange()) {
                if (devAttribute.getValue() != null && enumRange.getValue() == Integer.valueOf(devAttribute.getValue())) {
                    return getDisplayName(enumRange.getDisplay());
                }
            }
        }

        return "";
    }

    /**
     * The same lookup keyed by defaultValue instead, e.g. "2" returns the label of the range entry
     * whose value is 2.
     */
    public static String getEnumRangeValueName(DevAttribute devAttribute, String defaultValue) {
        if(devAttribute.getEnumRange() != null) {
            for (EnumRange enumRange : devAttribute.getEnumRange()) {
                if (enumRange.getValue() == Integer.valueOf(defaultValue)) {
                    return getDisplayName(enumRange.getDisplay());
                }
            }
        }

        return "";
    }

    public static String getValueName(DevAttribute devAttribute, String defaultValue, Context context) {
        // Type 1 gives the open text only for the exact string "true" and the close text for
        // anything else; type 3 uses the enum lookup; type 2 and all other types return
        // defaultValue unchanged.
        if (devAttribute.getType() == 1) {
            if (defaultValue.equals("true")) {
                return context.getString(R.string.operateOpen);
            } else {
                return context.getString(R.string.operateClose);
            }
        } else if (devAttribute.getType() == 3) {
            return getEnumRangeValueName(devAttribute,defaultValue);
        } else if (devAttribute.getType() == 2) { //数值

        }

        return defaultValue;
    }
}
