/*
 * Holds a pay-way string and a public isSelected flag. The one-argument constructor leaves
 * isSelected at Java's default of false, and the two-argument constructor sets both fields.
 */
package com.cymenia.cloudparking.eventbus.event;

public class PayWayEvent {
    private String payWay;
    public boolean isSelected;
    public PayWayEvent(String payWay){
        this.payWay = payWay;
    }

    public PayWayEvent(String payWay, boolean isSelected){
        this.payWay = payWay;
        this.isSelected = isSelected;
    }

    public void setPayWay(String payWay) {
        this.payWay = payWay;
    }

    public String getPayWay() {
        return payWay;
    }
}
