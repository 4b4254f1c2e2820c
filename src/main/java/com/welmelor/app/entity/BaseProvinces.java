/*
 * Top level of the area picker: a province's id and name, with its cities nested below.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 省及其城市
 */
public class BaseProvinces implements Serializable {

    private String id;
    private String name;
    /**
     * Each city in turn carries its own BaseCountry list, giving three levels in all.
     */
    private java.util.List<BaseCities> baseCities;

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

    public java.util.List<BaseCities> getBaseCities() {
        return baseCities;
    }

    public void setBaseCities(java.util.List<BaseCities> baseCities) {
        this.baseCities = baseCities;
    }
}
