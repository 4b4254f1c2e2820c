package com.brirolor.global.bean;

/**
 * 上传后返回的地址
 */
public class UrlBean {
    private String url;

    public String getUrl() {
        return url;
    }
}
