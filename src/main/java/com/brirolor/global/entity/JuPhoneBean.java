/*
 * Holds a single appKey read through a getter; it is null when never filled.
 */
package com.brirolor.global.entity;

/**
 * 云视频通话的配置
 */
public class JuPhoneBean {
    private String appKey;

    public String getAppKey() {
        return appKey;
    }
}
