/*
 * Serializable image slot within a MarketingFloor: image and link addresses plus type, comdityId,
 * comdityPlid and storeid for the linked shop entry.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 营销楼层里的一张图：图片、链接，以及商城里对应的商品、门店和活动
 */
public class ViewPoses implements Serializable {

    private String tableUrl;
    private String linkUrl;
    /**
     * id, comdityId, comdityPlid and storeid have getters only, so unlike the other fields they
     * can be set just by reflective parsing.
     */
    private String id;
    private String type;
    private String comdityId;
    private String comdityPlid;
    private String storeid;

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

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComdityId() {
        return comdityId;
    }

    public String getComdityPlid() {
        return comdityPlid;
    }

    public String getStoreid() {
        return storeid;
    }
}
