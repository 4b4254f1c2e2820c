/*
 * Holds one integer payment result that is passed as an event; it is set once in the constructor.
 */
package com.brirolor.global.eventbus;

/**
 * 微信支付结果事件，payResult 为 0 表示支付成功。
 */
public class EventWXPayResult {

    private int payResult;

    public EventWXPayResult(int payResult) {
        this.payResult = payResult;
    }

    public int getPayResult() {
        return payResult;
    }
}
