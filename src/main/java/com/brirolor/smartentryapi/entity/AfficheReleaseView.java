/*
 * Read-only holder of one notice. The title and the release time are both kept as raw strings with
 * getters only, so nothing parses the time.
 */
package com.brirolor.smartentryapi.entity;

/**
 * 小区公告（消息中心列表的一项）
 */
public class AfficheReleaseView {

    private String Title;
    /**
     * 发布时间
     */
    private String ReleaseTime;

    public String getTitle() {
        return Title;
    }

    public String getReleaseTime() {
        return ReleaseTime;
    }
}
