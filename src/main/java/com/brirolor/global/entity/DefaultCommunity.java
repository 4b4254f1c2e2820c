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
