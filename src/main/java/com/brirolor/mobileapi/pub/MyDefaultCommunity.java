/*
 * Holds the default community's id, name, address, areaId and tell values, each set on its own;
 * nothing here checks or combines them.
 */
package com.brirolor.mobileapi.pub;

/**
 * 住户登录后的默认小区
 */
public class MyDefaultCommunity {

    private String id;
    private String name;
    private String address;
    private String areaId;
    private String tell;

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAreaId(String areaId) {
        this.areaId = areaId;
    }

    public void setTell(String tell) {
        this.tell = tell;
    }
}
