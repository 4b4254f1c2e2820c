package com.brirolor.global.entity;

/**
 * 用户的默认社区
 */
public class DefaultCommunity {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
