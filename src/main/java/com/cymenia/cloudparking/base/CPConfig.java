/*
 * Collects the shared settings for calls to the parking cloud: a base address, relative API paths,
 * payment-type codes, integer result codes and two page addresses. Every API path starts with a
 * slash and the default base address has no slash at its end, so a path can be appended straight
 * to CPBASEURL. Nothing here performs a request; other code reads these static fields.
 */
package com.cymenia.cloudparking.base;

public class CPConfig {

    /** the setting (system property) that points the parking cloud at another host */
    public static final String SERVER_PROPERTY = "cloudparking.server";

    /**
     * Read once, when the class is first initialised; setting the system property later has no
     * effect unless this non-final field is reassigned.
     */
    public static  String CPBASEURL = System.getProperty(SERVER_PROPERTY, "https://cloud.parking.example");

    public static final String API_PUSH = "/park/api/app/message_notification";

    public static final String API_INDEX = "/park/api/app/index";

    public static final String API_GET_REAL_TIME = "/cloud/park/app/v2/getRealTime";

    public static final String API_LOCK_CARD = "/park/api/app/lockCar";

    // 查询停车缴费记录
    public static final String API_GET_PAY_RECORD = "/cloud/park/app/v2/getPaymentRecord";

    // 查询停车记录
    public static final String API_PARKING_RECORD = "/park/api/app/record";

    // 查询月缴会员的费用
    public static final String API_GET_PARK_MONTH_MONTH_ORDER = "/cloud/park/app/v2/getParkMonthMoneyOrder";

    // 获取临停支付订单
    public static final String API_TEMPORARY_PAYORDER = "/park/api/app/getTemporaryCarPaymentOrder";

    // 获取包月支付订单
    public static final String API_VIP_PAYORDER = "/park/api/app/getMonthCarRenewalOrder";

    // 确认支付-生成支付单号
    public static final String API_GO_PAY = "/park/api/appPay/goPay";

    // 查询包月车续费记录
    public static final String API_GET_VIP_PAYRECORD = "/park/api/app/getVipPayRecord";

    // 查询临停车缴费记录
    public static final String API_GET_TEMPORARY_PAYRECORD = "/park/api/app/getProxyPayRecord";

    // 获取历史车牌记录
    public static final String API_GET_HISTRORY_PLATE_ID = "/park/api/app/getHistoryPlateId";

    public static final String CONFIRM_TO_PAY = "1";

    // 支付宝支付
    public static final String PAY_TYPE_ALI = "2";
    // 微信支付
    public static final String PAY_TYPE_WECHAT = "3";

    /**
     * WX_PAY_SUCCESS, WX_PAY_FAILED and PAY_FINISH hold three different values, so one switch can
     * tell them apart.
     */
    public final static int WX_PAY_SUCCESS = 108;

    public final static int WX_PAY_FAILED = 109;

    public static final int PAY_FINISH = 110;

    /**
     * h5url and failurl are not final and do not follow SERVER_PROPERTY; they keep these values
     * unless reassigned.
     */
    public static String h5url = "http://pay.agent.example:8089/view/portal/paysuccess.html";

    public static String  failurl = "http://pay.agent.example:8089/view/portal/payerror.html";

}
