/*
 * Read-only holder of a device from the newer list endpoint, with its number, name, intercom
 * account and online state. online is a primitive boolean, so it reads false whenever no value was
 * filled in. The string fields read null in that case.
 */
package com.brirolor.smartentryapi.entity;

/**
 * 新接口的门禁设备（api/talkbackmobile/house/equipments）
 */
public class NewEquipment {

    private String num;
    private String name;
    /**
     * 云对讲账号
     */
    private String intercomUserId;
    private boolean online;

    public String getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getIntercomUserId() {
        return intercomUserId;
    }

    public boolean isOnline() {
        return online;
    }
}
