/*
 * Holds a bound community's id and name with getters only; it implements Serializable, so it can
 * be written with Java serialization.
 */
package com.brirolor.global.entity;

import java.io.Serializable;

/**
 * 用户绑定的社区
 */
public class BindCommunities implements Serializable {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
