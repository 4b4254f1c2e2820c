/*
 * Holds a device id and a map from property name to current value. Values are typed Object, so
 * callers cast each one by the type they expect. Map.get returns null for a name that is absent.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * The current property values of a device, by property name.
 */
public class DeviceData implements Serializable {

    private String id;
    /**
     * Stored and returned as is, not copied, so callers editing the map change this object
     * directly.
     */
    private Map<String, Object> properties;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    public void setProperties(Map<String, Object> properties) {
        this.properties = properties;
    }
}
