package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * A file of a cat-eye record: type "0" a photo, "1" a video.
 */
public class CatEyeFile implements Serializable {

    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
