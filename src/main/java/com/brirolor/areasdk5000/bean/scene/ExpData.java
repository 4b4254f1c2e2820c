/*
 * Holds one leaf of a scene condition in one of two shapes: a device check uses id, property,
 * operator and value, while a time check uses beginTime, endTime and week. value is an Object, so
 * its runtime type must also be Serializable, or serializing the bean fails.
 */
package com.brirolor.areasdk5000.bean.scene;

import java.io.Serializable;

/**
 * A condition of a scene: a device property compared with a value, or a time span.
 */
public class ExpData implements Serializable {
    private String id;
    private String property;
    private int operator;
    private Object value;
    private String beginTime;
    private String endTime;
    private int[] week;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProperty() {
        return property;
    }

    public void setProperty(String property) {
        this.property = property;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * Returns the array itself, so a caller who changes it changes this bean.
     */
    public int[] getWeek() {
        return week;
    }

    public void setWeek(int[] week) {
        this.week = week;
    }
}
