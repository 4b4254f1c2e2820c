/*
 * Carries one control command: a long device id plus a property name and value that are both kept
 * as text, so a number travels as a string such as "50". There is no toString, so printing an
 * instance shows only the class name and hash code.
 */
package com.brirolor.areasdk5000.bean;

import java.io.Serializable;

/**
 * Sets one property of a device to a value, both as text.
 */
public class ControlDevice implements Serializable {
    private long id;
    private String propertyName;
    private String value;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
