/*
 * Holds SIP settings fetched together with message-queue data: a unit price, an enable flag, an id
 * string, and the host, port, user name and password of the queue server. All are plain fields
 * with getters and setters and no checks.
 */
package com.welmelor.app.entity;

/**
 *  @description sip获取mq数据
 */
public class SipConfigBean {
    private double unitPrice;
    private boolean isEnable;
    private String alipayId;
    private String mqUserName;
    private String mqPassword;
    private String mqHostName;
    /**
     * Reads 0 when never set.
     */
    private int mqPort;

    public double getUnitPrice() {
        return unitPrice;
    }

    /**
     * The int argument widens into the double field, so a price set here is always whole, e.g. 3
     * is stored as 3.0.
     */
    public void setUnitPrice(int unitPrice) {
        this.unitPrice = unitPrice;
    }

    public boolean isEnable() {
        return isEnable;
    }

    /**
     * Sets the isEnable field that isEnable() returns.
     */
    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public String getAlipayId() {
        return alipayId;
    }

    public void setAlipayId(String alipayId) {
        this.alipayId = alipayId;
    }

    public String getMqUserName() {
        return mqUserName;
    }

    public void setMqUserName(String mqUserName) {
        this.mqUserName = mqUserName;
    }

    public String getMqPassword() {
        return mqPassword;
    }

    public void setMqPassword(String mqPassword) {
        this.mqPassword = mqPassword;
    }

    public String getMqHostName() {
        return mqHostName;
    }

    public void setMqHostName(String mqHostName) {
        this.mqHostName = mqHostName;
    }

    public int getMqPort() {
        return mqPort;
    }

    public void setMqPort(int mqPort) {
        this.mqPort = mqPort;
    }
}
