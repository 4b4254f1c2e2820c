/*
 * The last level of the area picker, carrying only an id and a display name.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 区县（小区选择）
 */
public class BaseCountry implements Serializable {

    private String id;
    private String name;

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
}
