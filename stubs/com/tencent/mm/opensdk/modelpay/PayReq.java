/*
 * Stand-in for the WeChat open SDK (a pay service, not served): WeChat is not installed here, so
 * no pay request can be sent.
 */
package com.tencent.mm.opensdk.modelpay;

public class PayReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
