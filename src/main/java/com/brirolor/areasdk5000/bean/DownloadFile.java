package com.brirolor.areasdk5000.bean;

import java.io.Serializable;

/**
 * A file that the gateway is to fetch from a url.
 */
public class DownloadFile implements Serializable {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
