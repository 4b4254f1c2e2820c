/*
 * Holds three int settings of a community with getters only; a missing value reads 0, so a reply
 * without platform reads as platform 0.
 */
package com.brirolor.global.entity;

/**
 * 社区信息：platform 为 0 时是本平台社区，intercomScheme 为对讲方案，sipFeesMode 为 1 时 SIP 收费
 */
public class CommunityBean {
    private int platform;
    private int intercomScheme;
    /**
     * Read as 0 when absent, which is not the charged value 1.
     */
    private int sipFeesMode;

    public int getPlatform() {
        return platform;
    }

    public int getIntercomScheme() {
        return intercomScheme;
    }

    public int getSipFeesMode() {
        return sipFeesMode;
    }
}
