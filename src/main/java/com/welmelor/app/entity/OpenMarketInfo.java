/*
 * Serializable ad record holding an id and two address strings, url and posturl, stored without
 * checks.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 开门时展示的广告
 */
public class OpenMarketInfo implements Serializable {

    private String id;
    private String url;
    /**
     * posturl is independent of url; nothing here derives one from the other.
     */
    private String posturl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPosturl() {
        return posturl;
    }

    public void setPosturl(String posturl) {
        this.posturl = posturl;
    }
}
