/*
 * Carries one rule that runs a scene when a device's property compares against a value. The
 * property, operator and value are int codes, and all seven fields have accessors that check
 * nothing.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 环境联动：环境量满足条件时执行情景
 */
public class EnvironmentLinkage implements Serializable {

    private int linkageID;
    private String name;
    private int devID;
    private int sceneID;
    /**
     * An int code despite its name, unlike ControlDevice in areasdk5000, which keeps its property
     * name as text.
     */
    private int propertyName;
    /**
     * The comparison is also an int code; what each number means is not defined in this class.
     */
    private int operator;
    /**
     * Holds whole numbers only, so a threshold such as 25.5 cannot be stored here.
     */
    private int propertyValue;

    public int getLinkageID() {
        return linkageID;
    }

    public void setLinkageID(int linkageID) {
        this.linkageID = linkageID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDevID() {
        return devID;
    }

    public void setDevID(int devID) {
        this.devID = devID;
    }

    public int getSceneID() {
        return sceneID;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    public int getPropertyName() {
        return propertyName;
    }

    public void setPropertyName(int propertyName) {
        this.propertyName = propertyName;
    }

    public int getOperator() {
        return operator;
    }

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public int getPropertyValue() {
        return propertyValue;
    }

    public void setPropertyValue(int propertyValue) {
        this.propertyValue = propertyValue;
    }

    @Override
    public String toString() {
        return "EnvironmentLinkage{" + "linkageID=" + linkageID + ", " + "name=" + name + ", " + "devID=" + devID + ", " + "sceneID=" + sceneID + ", " + "propertyName=" + propertyName + ", " + "operator=" + operator + ", " + "propertyValue=" + propertyValue + "}";
    }
}
