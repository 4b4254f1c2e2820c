/*
 * Carries one pushed change: the device id, the property name and the new value. The value is
 * typed Object, so its runtime class depends on how the push was parsed, and callers must check it
 * before casting. The id and name line up with the id and property-name keys that DeviceData
 * holds.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * A pushed change of one property of a device.
 */
public class JpushPropertyChangeData implements Serializable {

    private String id;
    private String propertyName;
    /**
     * May be null. Use instanceof rather than a direct cast to a fixed class.
     */
    private Object propertyValue;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(String propertyName) {
        this.propertyName = propertyName;
    }

    public Object getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(Object propertyValue) {
        this.propertyValue = propertyValue;
    }
}
