/*
 * Plain data holder for one advertisement. Every field is a String with a matching getter and
 * setter, and there is no validation or conversion, so values pass through unchanged. The fields
 * split into a group for tenement-management ads (image url, display name, link, middle style) and
 * a group for self-run ads and activities (ids, description, limit flag, package id, goods, shop
 * id).
 */
package com.welmelor.app.entity;

/**
 *  @description  广告
 */
public class Advertisement {
    private String id; //广告id
    private String type;//广告详情类型
    private String tableUrl;//租管广告图片url
    private String tableName;//租管广告显示名称
    private String linkUrl;//租管广告连接
    private String stype;//租管中间样式
    private String yxid;//自营广告id
    private String activityDesc;//平台详情描述
    private String comdityId;//活动id
    /**
     * Kept as text, so whatever values mark a limit are read by the caller, not here.
     */
    private String comdityXz;//是否限制
    private String comdityPlid;//套餐id
    /**
     * Kept as one String; nothing in this class parses it into separate items.
     */
    private String commodityList;//商品集合
    private String stageId;
    private String storeid;//商铺id

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTableUrl() {
        return tableUrl;
    }

    public void setTableUrl(String tableUrl) {
        this.tableUrl = tableUrl;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getStype() {
        return stype;
    }

    public void setStype(String stype) {
        this.stype = stype;
    }

    public String getYxid() {
        return yxid;
    }

    public void setYxid(String yxid) {
        this.yxid = yxid;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public String getComdityId() {
        return comdityId;
    }

    public void setComdityId(String comdityId) {
        this.comdityId = comdityId;
    }

    public String getComdityXz() {
        return comdityXz;
    }

    public void setComdityXz(String comdityXz) {
        this.comdityXz = comdityXz;
    }

    public String getComdityPlid() {
        return comdityPlid;
    }

    public void setComdityPlid(String comdityPlid) {
        this.comdityPlid = comdityPlid;
    }

    public String getCommodityList() {
        return commodityList;
    }

    public void setCommodityList(String commodityList) {
        this.commodityList = commodityList;
    }

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    public String getStoreid() {
        return storeid;
    }

    public void setStoreid(String storeid) {
        this.storeid = storeid;
    }

    /**
     * Only id, type, tableUrl, tableName and linkUrl appear in the text; the other fields are left
     * out, so two ads differing only there print the same.
     */
    @Override
    public String toString() {
        return "Advertisement{" +
                "id='" + id + '\'' +
                ", type='" + type + '\'' +
                ", tableUrl='" + tableUrl + '\'' +
                ", tableName='" + tableName + '\'' +
                ", linkUrl='" + linkUrl + '\'' +
                '}';
    }
}
