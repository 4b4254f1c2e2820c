/*
 * One city in the area picker, with its id, its name and the entries nested under it.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 城市及其区县
 */
public class BaseCities implements Serializable {

    private String id;
    private String name;
    /**
     * The key is baseCities, as in BaseProvinces, but here it holds BaseCountry entries one level
     * further down.
     */
    private java.util.List<BaseCountry> baseCities;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public java.util.List<BaseCountry> getBaseCities() {
        return baseCities;
    }

    public void setBaseCities(java.util.List<BaseCountry> baseCities) {
        this.baseCities = baseCities;
    }
}
