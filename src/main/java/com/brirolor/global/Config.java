/*
 * Derives every server address from one system property, read again on each call, so a change
 * takes effect on the next call. getServer trims the value and removes trailing slashes, and each
 * public getter adds "/" back or leaves it off. The Qiniu upload zone comes from a second
 * property.
 */
package com.brirolor.global;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.common.Zone;

/**
 * 服务器地址。全部来自系统属性 welmelor.server（例如 http://127.0.0.1:8080），
 * 未设置时指向本机 http://127.0.0.1:8080。
 */
public class Config {

    public static final String SERVER_PROPERTY = "welmelor.server";
    public static final String DEFAULT_SERVER = "http://127.0.0.1:8080";
    /**
     * 七牛上传服务器（host:port），未设置时由七牛 SDK 自己查找
     */
    public static final String QINIU_PROPERTY = "welmelor.qiniu";

    /**
     * 七牛上传的区域：设置了 welmelor.qiniu 时固定为该服务器，否则为 null
     */
    public static Zone getQiniuZone() {
        String upHost = System.getProperty(QINIU_PROPERTY);
        // An empty value counts as unset, so the Qiniu SDK again picks the upload server itself.
        return upHost == null || upHost.isEmpty() ? null : new FixedZone(new String[]{upHost});
    }

    /**
     * 服务器地址，不带结尾的 "/"
     */
    private static String getServer() {
        // Falls back to DEFAULT_SERVER only when the property is absent; a value of only spaces
        // trims to an empty string.
        String server = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER).trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        return server;
    }

    /**
     * 智能家居等 REST 接口的根地址，以 "/" 结尾
     */
    public static String getBaseUrl() {
        return getServer() + "/";
    }

    /**
     * 用户中心（数据中心）接口的根地址，以 "/" 结尾
     */
    public static String getServerUrl() {
        // Builds the same string as getBaseUrl; the two differ only in which callers use them.
        return getServer() + "/";
    }

    /**
     * 网页的根地址，不以 "/" 结尾
     */
    public static String getH5Url() {
        return getServer();
    }

    /**
     * 云视频通话服务器
     */
    public static String getJPServerUrl() {
        return getServer();
    }
}
