/*
 * Read-only holder of a device from the entry service's lists: its number, name and intercom
 * account. All three are strings, reachable only through getters.
 */
package com.brirolor.smartentryapi.entity;

/**
 * U9 门禁设备
 */
public class Equipment_Mobile {

    /**
     * 设备编号，开门发布消息的通道
     */
    private String EQ_Num;
    /**
     * The display name, kept apart from EQ_Num.
     */
    private String EQ_Name;
    /**
     * 云对讲账号
     */
    private String EQ_TalkName;

    public String getEQ_Num() {
        return EQ_Num;
    }

    public String getEQ_Name() {
        return EQ_Name;
    }

    public String getEQ_TalkName() {
        return EQ_TalkName;
    }
}
