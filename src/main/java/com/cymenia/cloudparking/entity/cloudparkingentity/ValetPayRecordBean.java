/*
 * A plain record of one paid temporary-parking order, filled by the setters and read by the
 * getters. Every value, including times, hours and money, is a String kept exactly as received.
 * payType codes are therefore compared as text.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

/**
 * A paid temporary-parking order: payType 2 Alipay, 3 WeChat, 4 other.
 */
public class ValetPayRecordBean {

    private String payMoney;
    private String payTime;
    private String parkName;
    private String plateId;
    private String inTime;
    private String outTime;
    /**
     * Kept as received text. Nothing here computes it from inTime and outTime.
     */
    private String stopHours;
    /**
     * Because the field is named getTime, the bean accessors become getGetTime and setGetTime. A
     * JSON mapper that goes by bean names sees the property as "getTime".
     */
    private String getTime;
    private String orderNo;
    private String payType;

    public String getPayMoney() {
        return payMoney;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getParkName() {
        return parkName;
    }

    public String getPlateId() {
        return plateId;
    }

    public String getInTime() {
        return inTime;
    }

    public String getOutTime() {
        return outTime;
    }

    public String getStopHours() {
        return stopHours;
    }

    public String getGetTime() {
        return getTime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    public void setInTime(String inTime) {
        this.inTime = inTime;
    }

    public void setOutTime(String outTime) {
        this.outTime = outTime;
    }

    public void setStopHours(String stopHours) {
        this.stopHours = stopHours;
    }

    public void setGetTime(String getTime) {
        this.getTime = getTime;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }
}
