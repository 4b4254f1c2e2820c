/*
 * A plain record of one paid renewal, filled by the setters and read by the getters. Every field
 * is a String, including the amount and the coded payType and cardType, so callers compare codes
 * as text, for example "3" and not 3.
 */
package com.cymenia.cloudparking.entity.cloudparkingentity;

/**
 * A paid card renewal: payType 2 Alipay, 3 WeChat, 4 other; cardType 0 temporary, 1 month, 2 year.
 */
public class OwnerPayRecordBean {

    /**
     * Kept as the received text. Nothing here parses or formats the amount.
     */
    private String payMoney;
    private String plateId;
    private String parkName;
    private String orderNo;
    private String payTime;
    private String payType;
    private String cardType;

    public String getPayMoney() {
        return payMoney;
    }

    public String getPlateId() {
        return plateId;
    }

    public String getParkName() {
        return parkName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getPayTime() {
        return payTime;
    }

    public String getPayType() {
        return payType;
    }

    public String getCardType() {
        return cardType;
    }

    public void setPayMoney(String payMoney) {
        this.payMoney = payMoney;
    }

    public void setPlateId(String plateId) {
        this.plateId = plateId;
    }

    public void setParkName(String parkName) {
        this.parkName = parkName;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }
}
