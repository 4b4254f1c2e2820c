/*
 * Holds a default community's details. id and name have setters; address, areaId and tel have
 * getters only and stay null unless filled some other way.
 */
package com.brirolor.global.entity;

/**
 * 用户的默认社区
 */
public class DefaultCommunity {
    private String id;
    private String name;
    private String address;
    private String areaId;
    private String tel;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /** fastjson fills the community picker's list through the setters */
    public void setId(String id) {
        // Only id and name can be changed through this class; the other three fields have no
        // setters.
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public String getAreaId() {
        return areaId;
    }

    public String getTel() {
        return tel;
    }
}
