package com.brirolor.smarthome.bean;

import com.brirolor.areasdk5000.bean.EnumRange;

/**
 * One value of an enum property, with the name to show: the same as a V2 gateway's EnumRange, as
 * the IoT cloud sends it.
 */
public class XEnumRangeItem extends EnumRange {
}
