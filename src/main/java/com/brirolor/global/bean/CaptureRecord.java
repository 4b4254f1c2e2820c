/*
 * Holds one capture record. childNum, url and recordTime can be set and read; id and deviceName
 * only have getters, so through this class id stays 0 and deviceName null.
 */
package com.brirolor.global.bean;

/**
 * 抓拍记录
 */
public class CaptureRecord {
    /**
     * A primitive long, so it reads 0 when never filled.
     */
    private long id;
    private String childNum;
    private String deviceName;
    private String url;
    private String recordTime;

    public long getId() {
        return id;
    }

    public String getChildNum() {
        return childNum;
    }

    public void setChildNum(String childNum) {
        this.childNum = childNum;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(String recordTime) {
        this.recordTime = recordTime;
    }
}
