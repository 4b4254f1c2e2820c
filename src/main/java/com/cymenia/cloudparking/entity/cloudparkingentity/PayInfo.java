package com.cymenia.cloudparking.entity.cloudparkingentity;

/**
 * The parking cloud's answer to goPay: the signed Alipay order string, or the WeChat order. The
 * app's JSON conversion (fastjson) fills it through its setters.
 */
public class PayInfo {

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
