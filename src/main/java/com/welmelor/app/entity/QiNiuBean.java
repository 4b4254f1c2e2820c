/*
 * Serializable holder of the upload token and link host, both kept as plain strings.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 七牛上传凭证：uploadToken，上传后的文件地址以 linkHost 开头
 */
public class QiNiuBean implements Serializable {

    /**
     * Passed through unchanged; nothing here checks or refreshes it.
     */
    private String uploadToken;
    private String linkHost;

    public String getUploadToken() {
        return uploadToken;
    }

    public void setUploadToken(String uploadToken) {
        this.uploadToken = uploadToken;
    }

    public String getLinkHost() {
        return linkHost;
    }

    public void setLinkHost(String linkHost) {
        this.linkHost = linkHost;
    }
}
