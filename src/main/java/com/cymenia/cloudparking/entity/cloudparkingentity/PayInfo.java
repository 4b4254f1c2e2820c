package com.cymenia.cloudparking.entity.cloudparkingentity;

/**
 * The parking cloud's answer to goPay: the signed Alipay order string, or the WeChat order.
 */
public class PayInfo {

    private String sign;
    private CallOrderInfo callOrder;

    public String getSign() {
        return sign;
    }

    public CallOrderInfo getCallOrder() {
        return callOrder;
    }
}
