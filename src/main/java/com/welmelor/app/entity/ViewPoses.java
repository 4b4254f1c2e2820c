package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 营销楼层里的一张图
 */
public class ViewPoses implements Serializable {

    private String tableUrl;
    private String linkUrl;

    public String getTableUrl() {
        return tableUrl;
    }

    public void setTableUrl(String tableUrl) {
        this.tableUrl = tableUrl;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
