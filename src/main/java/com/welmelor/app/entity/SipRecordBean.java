/*
 * Serializable purchase record for the SIP talk service: total price, months bought, a paid flag
 * and the last-modified time as text.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * SIP 对讲服务的购买记录
 */
public class SipRecordBean implements Serializable {

    /**
     * A double, so sums of several prices can carry binary rounding error; format before display.
     */
    private double totalPrice;
    private int month;
    private boolean isPay;
    private String lastModifyTime;

    public double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    /**
     * Named getIsPay rather than isPay, so bean introspection sees a property called isPay,
     * matching the field.
     */
    public boolean getIsPay() {
        return isPay;
    }

    public void setIsPay(boolean isPay) {
        this.isPay = isPay;
    }

    public String getLastModifyTime() {
        return lastModifyTime;
    }

    public void setLastModifyTime(String lastModifyTime) {
        this.lastModifyTime = lastModifyTime;
    }
}
