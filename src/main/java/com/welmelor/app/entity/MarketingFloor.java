/*
 * Serializable marketing-floor record with title, detail, group logo, idnName and a list of
 * ViewPoses images; the list is stored exactly as given.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 首页的营销楼层：标题、副标题和最多四张图；idnName 是图片地址的前缀
 */
public class MarketingFloor implements Serializable {

    private String title;
    private String detail;
    private String groupLogo;
    /**
     * Kept unmodified; no joining with any image address happens in this class.
     */
    private String idnName;
    /**
     * The getter returns this same list object, so changes made through it alter the floor itself.
     */
    private java.util.List<ViewPoses> viewPoses;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getGroupLogo() {
        return groupLogo;
    }

    public void setGroupLogo(String groupLogo) {
        this.groupLogo = groupLogo;
    }

    public String getIdnName() {
        return idnName;
    }

    public void setIdnName(String idnName) {
        this.idnName = idnName;
    }

    public java.util.List<ViewPoses> getViewPoses() {
        return viewPoses;
    }

    public void setViewPoses(java.util.List<ViewPoses> viewPoses) {
        this.viewPoses = viewPoses;
    }
}
