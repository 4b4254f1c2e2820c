package com.brirolor.global.entity;

/**
 * 私有云服务器
 */
public class PrivateCloudServerBean {
    private String name;
    private String host;
    private String icon;

    public String getName() {
        return name;
    }

    public String getHost() {
        return host;
    }

    public String getIcon() {
        return icon;
    }
}
