package com.brirolor.global.bean;

/**
 * 上传后返回的地址
 */
public class UrlBean {
    private String url;

    public String getUrl() {
        return url;
    }

    /** the app's JSON conversion (fastjson) fills a bean through its setters */
    public void setUrl(String url) {
        this.url = url;
    }
}
