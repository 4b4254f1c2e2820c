/*
 * Serializable holder of a device as shown on a control page. It carries the id and name, numeric
 * type, room and unit codes, switch state, a core parameter value with its type, and the control
 * address. The numeric fields are primitive ints, so any value never set reads as 0,
 * indistinguishable from a real 0. The class only stores values and does not interpret the codes.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * A V1 device as a control page shows it.
 */
public class ControlDevice implements Serializable {

    private String id;
    private String name;
    private int type;
    /**
     * An int here, while DeviceSchema keeps roomId as a string. Copying between them needs
     * Integer.parseInt, which throws NumberFormatException on a non-numeric id.
     */
    private int roomId;
    private int unitCode;
    private int switchState;
    /**
     * Meant to be read together with coreParamType: the value is a bare int whose meaning depends
     * on that type code.
     */
    private int coreParamvalue;
    private int coreParamType;
    /**
     * Same name and String type as DeviceSchema.control_url, so the address can be copied across
     * unchanged.
     */
    private String control_url;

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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getUnitCode() {
        return unitCode;
    }

    public void setUnitCode(int unitCode) {
        this.unitCode = unitCode;
    }

    public int getSwitchState() {
        return switchState;
    }

    public void setSwitchState(int switchState) {
        this.switchState = switchState;
    }

    public int getCoreParamvalue() {
        return coreParamvalue;
    }

    public void setCoreParamvalue(int coreParamvalue) {
        this.coreParamvalue = coreParamvalue;
    }

    public int getCoreParamType() {
        return coreParamType;
    }

    public void setCoreParamType(int coreParamType) {
        this.coreParamType = coreParamType;
    }

    public String getControl_url() {
        return control_url;
    }

    public void setControl_url(String control_url) {
        this.control_url = control_url;
    }
}
