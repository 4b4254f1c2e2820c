/*
 * Plain holder for a camera's cid, IP and name, each with a getter and a setter and null until
 * set.
 */
package com.brirolor.global.bean;

/**
 * 缓存的摄像机：局域网搜索到的摄像机，其 UID（cid）、IP 与名称
 */
public class Camera {
    /**
     * The camera's identifier, as the class comment describes it.
     */
    private String cid;
    private String ip;
    private String name;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
