/*
 * Holds one device property as sent or received. The value stays a String whatever type says, so a
 * reader parses it by type, and enumRange lists the allowed values with their names for enum
 * properties. These are plain getters and setters with no checks, so unset fields stay null, 0 or
 * false.
 */
package com.brirolor.areasdk5000.bean;

import java.io.Serializable;
import java.util.List;

/**
 * One property of a device: its value as text, type (1 switch, 2 number, 3 enum) and names.
 */
public class DevAttribute implements Serializable {
    private String name;
    /**
     * Kept as text for every type, so a number property still arrives as a string and needs
     * parsing.
     */
    private String value;
    private int type;
    private int editType;
    private String unit;
    private boolean nullable;
    private Display display;
    /**
     * The getter hands back this same list, so edits made by the caller change the bean.
     */
    private List<EnumRange> enumRange;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEditType() {
        return editType;
    }

    public void setEditType(int editType) {
        this.editType = editType;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public List<EnumRange> getEnumRange() {
        return enumRange;
    }

    public void setEnumRange(List<EnumRange> enumRange) {
        this.enumRange = enumRange;
    }
}
