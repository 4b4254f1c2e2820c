/*
 * Turns schema property values into text for the user. Booleans become the localized open or close
 * strings, and enum values are looked up in the property's xEnumRange and shown in the phone's
 * language through getDisplayName. Any other type is shown as its string form.
 */
package com.brirolor.smarthome.util;

import android.content.Context;

import com.brirolor.areasdk5000.bean.Display;
import com.brirolor.code.utils.PhoneUtil;
import com.brirolor.smarthome.R;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.bean.XEnumRangeItem;

public class DisplayUtil {

    public static String getDisplayName(Display display) {
        // LANGUAGE_ENGLISH selects the English text; all others use zh, falling back to zhCn when
        // zh is null.
        if (PhoneUtil.getLanguage() == PhoneUtil.LANGUAGE_ENGLISH) {
            return display.getEn();
        } else {
            if (display.getZh() != null) {
                return display.getZh();
            } else {
                return display.getZhCn();
            }
        }
    }


    /**
     * Convenience overload that formats the property's own current value.
     */
    public static String getValueName(com.brirolor.smarthome.bean.Property property, Context context) {
        return getValueName(property, property.getValue(), context);
    }

    public static String getValueName(Property property, Object value, Context context) {
        // Null or an empty string gives "" before any type is checked.
        if (value == null || "".equals(value)) {
            return "";
        }
        if (property.getType() == 1) {//布尔型
            // Only the text "true" counts as open; anything else, such as "1" or "false", shows
            // close.
            if (String.valueOf(value).equals("true")) {
                return context.getString(R.string.open);
            } else {
                return context.getString(R.string.close);
            }
        } else if (property.getType() == 3) {//枚举型
            // Enum values are parsed as a float and truncated, so "2.0" looks up item 2; a
            // non-numeric value throws NumberFormatException.
            return getEnumRangeValueName(property, (int) Float.parseFloat(value.toString()));
        } else if (property.getType() == 2) {
            return value.toString();
        } else {
            return value.toString();
        }
    }

    /**
     * Compares string forms of the value and each item's value, returning the first match's
     * display name, or "" when the range is null or nothing matches.
     */
    private static String getEnumRangeValueName(Property property, Object value) {
        if (property.getxEnumRange() != null) {
            for (XEnumRangeItem item : property.getxEnumRange()) {
                if (String.valueOf(value).equals(String.valueOf(item.getValue()))) {
                    return DisplayUtil.getDisplayName(item.getDisplay());
                }
            }
        }
        return "";
    }

}
