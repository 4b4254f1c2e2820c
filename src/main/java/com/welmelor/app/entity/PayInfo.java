package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 支付请求的结果：支付宝的签名串 sign，或微信的预支付订单 callOrder
 */
public class PayInfo implements Serializable {

    private String sign;
    private CallOrderInfo callOrder;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public CallOrderInfo getCallOrder() {
        return callOrder;
    }

    public void setCallOrder(CallOrderInfo callOrder) {
        this.callOrder = callOrder;
    }
}
