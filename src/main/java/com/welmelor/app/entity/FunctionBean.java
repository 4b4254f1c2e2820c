/*
 * Serializable home-grid item carrying id, name, icon, module and url strings; this class only
 * stores them and performs no lookup of its own.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 首页功能宫格的一项：module 为 FunModelEnum 的 url，否则打开 url 网页
 */
public class FunctionBean implements Serializable {

    private String id;
    private String name;
    /**
     * Icon is kept as a plain string; no loading or address check happens here.
     */
    private String icon;
    /**
     * No validation: a null or unknown module passes through unchanged to whatever resolves it.
     */
    private String module;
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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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
