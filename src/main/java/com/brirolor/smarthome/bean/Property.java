/*
 * Describes one named property as a Serializable bean: its type, unit, display info, current
 * value, nullability, access and precision, plus optional range descriptions for number, string
 * and enum values. Every member is a plain field with a getter and setter, and toString prints all
 * twelve fields. None of the methods check that the value matches the type or lies inside a range.
 */
package com.brirolor.smarthome.bean;

import com.brirolor.areasdk5000.bean.Display;

import java.io.Serializable;
import java.util.List;

/**
 * Java serialization of a Property succeeds only if the objects held in display, value and the
 * range fields are themselves serializable at that moment.
 */
public class Property implements Serializable {

    private String name;
    private int type;
    private String unit;
    private Display display;
    /**
     * Typed as Object, so it can hold any kind of value and callers must cast it when they read
     * it.
     */
    private Object value;
    private boolean nullable;
    private int access;
    private int precision;
    private int xCtrlType;
    private XNumberRange xNumberRange;
    private XStringRange xStringRange;
    private List<XEnumRangeItem> xEnumRange;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public int getAccess() {
        return access;
    }

    public void setAccess(int access) {
        this.access = access;
    }

    public int getPrecision() {
        return precision;
    }

    public void setPrecision(int precision) {
        this.precision = precision;
    }

    /**
     * The accessor names keep the field's lowercase x right after get or set, so getxCtrlType and
     * setxCtrlType pair with xCtrlType. The three range accessors follow the same pattern.
     */
    public int getxCtrlType() {
        return xCtrlType;
    }

    public void setxCtrlType(int xCtrlType) {
        this.xCtrlType = xCtrlType;
    }

    public XNumberRange getxNumberRange() {
        return xNumberRange;
    }

    public void setxNumberRange(XNumberRange xNumberRange) {
        this.xNumberRange = xNumberRange;
    }

    public XStringRange getxStringRange() {
        return xStringRange;
    }

    public void setxStringRange(XStringRange xStringRange) {
        this.xStringRange = xStringRange;
    }

    public List<XEnumRangeItem> getxEnumRange() {
        return xEnumRange;
    }

    public void setxEnumRange(List<XEnumRangeItem> xEnumRange) {
        this.xEnumRange = xEnumRange;
    }

    @Override
    public String toString() {
        return "Property{" +
                "name='" + name + '\'' +
                ", type=" + type +
                ", unit='" + unit + '\'' +
                ", display=" + display +
                ", value=" + value +
                ", nullable=" + nullable +
                ", access=" + access +
                ", precision=" + precision +
                ", xCtrlType=" + xCtrlType +
                ", xNumberRange=" + xNumberRange +
                ", xStringRange=" + xStringRange +
                ", xEnumRange=" + xEnumRange +
                '}';
    }
}
