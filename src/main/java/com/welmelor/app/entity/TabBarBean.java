/*
 * Serializable bottom-tab record with id, name, module and url strings; it only stores them, with
 * no lookup or checks.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 底部导航的一项：module 为 NavigationTabEnum 的 url，url 是网页模块的地址
 */
public class TabBarBean implements Serializable {

    private String id;
    private String name;
    private String module;
    /**
     * Stored as given; a null or empty url is not rejected here.
     */
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
