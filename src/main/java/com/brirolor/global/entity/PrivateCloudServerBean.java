/*
 * Holds a private cloud server's name, host and icon as strings, each with a getter and a setter,
 * all null until set.
 */
package com.brirolor.global.entity;

/**
 * 私有云服务器
 */
public class PrivateCloudServerBean {
    private String name;
    /**
     * Stored exactly as given; nothing here checks the format or adds a scheme.
     */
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

    // fastjson fills the bean through its setters
    public void setName(String name) {
        this.name = name;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
