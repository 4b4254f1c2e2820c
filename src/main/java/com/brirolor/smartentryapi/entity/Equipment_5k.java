package com.brirolor.smartentryapi.entity;

/**
 * 5K 门禁设备
 */
public class Equipment_5k {

    /**
     * Read-only holder of a device number and an intercom account. Both are strings exposed
     * through getters, with no setters.
     */
    private String num;
    /**
     * 云对讲账号
     */
    private String intercomUserId;

    public String getNum() {
        return num;
    }

    public String getIntercomUserId() {
        return intercomUserId;
    }
}
