/*
 * Holds a firmware version number with the address it can be downloaded from, as a serializable
 * value with plain getters and setters.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * A firmware version and where to download it.
 */
public class Version implements Serializable {

    private int version;
    private String url;

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
