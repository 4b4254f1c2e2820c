package com.brirolor.smartentryapi.entity;

/**
 * 小区公告（消息中心列表的一项）
 */
public class AfficheReleaseView {
}
