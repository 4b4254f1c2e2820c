/*
 * Wraps the parking backend's HTTP endpoints as static methods that each send one request and
 * return nothing; results reach the caller only through the AbsCallback passed in. Each method
 * joins the shared base URL with a fixed path, packs its arguments into HttpParams (or, for the
 * lock call, a JSON string) and hands both to OkHttpApi.get or post. Apart from the base URL, no
 * state is shared, so the methods can be called in any order and independently of each other.
 */
package com.cymenia.cloudparking.api;

import com.alibaba.fastjson.JSON;
import com.cymenia.cloudparking.base.CPConfig;
import com.brirolor.global.okhttp.OkHttpApi;
import com.brirolor.global.okhttp.callback.AbsCallback;
import com.brirolor.global.okhttp.model.HttpParams;

import java.util.HashMap;
import java.util.Map;

public class CloudParkingOkHttpRequest {
    /**
     * Read once when the class is initialized and never reassigned here, so every endpoint URL is
     * this value plus a fixed path, e.g. base + "/park/api/app/index".
     */
    private static String cpBaseUrl = CPConfig.CPBASEURL;

    /**
     * 查询车辆信息
     */
    public static void getCarInfo(AbsCallback stringCallback) {
        // No parameters are attached; the request consists of the URL and the callback alone.
        String url = cpBaseUrl + "/park/api/app/index";
        OkHttpApi.get(url, stringCallback);
    }

    /**
     * 车锁控制
     */
    public static void lock_unlockCar(String lockType, String plateId, String parkId, AbsCallback stringCallback) {
        String url = cpBaseUrl + "/park/api/app/lockCar";
        // A HashMap of strings is used so all three values become JSON strings; fastjson's default
        // serialization leaves out keys whose value is null.
        Map<String, String> map = new HashMap<>();
        map.put("lockType", lockType);
        map.put("plateId", plateId);
        map.put("parkId", parkId);

        // Produces a JSON object such as {"parkId":"p1","lockType":"lock","plateId":"A1"}; key
        // order follows HashMap iteration, not the order of the put calls.
        String requestData = JSON.toJSONString(map);
        // This is the only method that posts a raw JSON string; the other POST methods pass
        // HttpParams instead.
        OkHttpApi.post(url, requestData, stringCallback);
    }

    /**
     * 查询停车记录
     */
    public static void parkRecord(String startDate, String endDate, int pageNum, int pageSize, AbsCallback stringCallback) {
        String url = cpBaseUrl + "/park/api/app/record";
        HttpParams httpParams = new HttpParams();
        httpParams.put("startDate", startDate);
        httpParams.put("endDate", endDate);
        // Paging values are forwarded unchanged, with no check for zero or negative numbers;
        // paging behaviour is left to the server.
        httpParams.put("pageNum", pageNum);
        httpParams.put("pageSize", pageSize);

        OkHttpApi.get(url, httpParams, stringCallback);
    }

    /**
     * 推送消息查询
     */
    public static void getNotification(int pageNum, int pageSize, String type, AbsCallback stringCallback) {
        String url = cpBaseUrl + "/park/api/app/message_notification";
        HttpParams httpParams = new HttpParams();
        httpParams.put("pageNum", pageNum);
        httpParams.put("pageSize", pageSize);
        httpParams.put("type", type);

        OkHttpApi.get(url, httpParams, stringCallback);
    }

    /**
     * 获取包月续费订单
     */
    public static void vipPay(String plateId, String parkId, String month, String endTime, String communityId, AbsCallback stringCallback) {
        String url = cpBaseUrl + "/park/api/app/getMonthCarRenewalOrder";
        HttpParams httpParams = new HttpParams();
        httpParams.put("plateId", plateId);
        httpParams.put("parkId", parkId);
        // month and endTime are forwarded as the caller formatted them; no parsing or validation
        // happens here.
        httpParams.put("month", month);
        httpParams.put("endTime", endTime);
        httpParams.put("communityId", communityId);

        // Sent as a GET with all five fields as parameters, even though the request asks for an
        // order.
        OkHttpApi.get(url, httpParams, stringCallback);
    }

    /**
     * 包月缴费记录
     */
    public static void getVip_PayRecord( int pageNum, int pageSize, AbsCallback stringCallback) {
        String url = cpBaseUrl + "/park/api/app/getVipPayRecord";
        HttpParams httpParams = new HttpParams();
        httpParams.put("pageNum", pageNum);
        httpParams.put("pageSize", pageSize);

        OkHttpApi.get(url, httpParams, stringCallback);
    }

    /**
     * 查询临时车待缴费订单
     */
    public static void temporary_PayRecord(String plateId,AbsCallback stringCallback) {
        String url = cpBaseUrl + "/park/api/app/getTemporaryCarPaymentOrder";
        HttpParams httpParams = new HttpParams();
        // A null or empty plateId is not rejected here and is passed straight to HttpParams.
        httpParams.put("plateId", plateId);

        OkHttpApi.get(url,httpParams ,stringCallback);
    }

    /**
     * 临时车缴费记录
     */
    public static void getTemporary_PayRecord( int pageNum, int pageSize,AbsCallback stringCallback) {
        String url = cpBaseUrl + "/park/api/app/getProxyPayRecord";
        HttpParams httpParams = new HttpParams();
        httpParams.put("pageNum", pageNum);
        httpParams.put("pageSize", pageSize);

        OkHttpApi.get(url,httpParams,stringCallback);
    }

    /**
     * 查询历史车牌
     */
    public static void get_history_temporaryCarNo(AbsCallback stringCallback) {
        String url = cpBaseUrl + "/park/api/app/getHistoryPlateId";

        OkHttpApi.get(url, stringCallback);
    }

    /**
     * 发起支付请求
     */
    public static void goPay(String orderNum, String parkId, String zffs, AbsCallback stringCallback) {
        String url = cpBaseUrl + "/park/api/appPay/goPay";
        HttpParams httpParams = new HttpParams();
        // The fixed value 4 is sent with every payment request, whatever arguments are passed.
        httpParams.put("app", 4);
        httpParams.put("orderNum", orderNum);
        httpParams.put("parkId", parkId);
        httpParams.put("zffs", zffs);

        // Payment fields go out as HttpParams through post, not as a JSON body like the lock
        // request.
        OkHttpApi.post(url, httpParams, stringCallback);
    }

    /**
     * 查询附近停车场
     */
    public static void getParkingLot(double latitude, double longitude, AbsCallback stringCallback) {
        String url = cpBaseUrl + "/park/api/app/nearbyParkingLot";
        HttpParams httpParams = new HttpParams();
        // String.valueOf(double) gives e.g. "31.2" for 31.2, but very small magnitudes switch to
        // scientific notation, e.g. 0.0001 becomes "1.0E-4".
        httpParams.put("lat", String.valueOf(latitude));
        httpParams.put("lng", String.valueOf(longitude));

        OkHttpApi.get(url, httpParams, stringCallback);
    }

    /**
     * 按关键字搜索停车场
     */
    public static void searchParkingLot(String keyword, int pageNum, int pageSize, AbsCallback stringCallback) {
        String url = cpBaseUrl + "/park/api/app/searchParkingLot";
        HttpParams httpParams = new HttpParams();
        // The keyword is passed as given, so an empty string is still sent as a parameter.
        httpParams.put("keyword", keyword);
        httpParams.put("pageNum", pageNum);
        httpParams.put("pageSize", pageSize);

        OkHttpApi.get(url, httpParams, stringCallback);
    }

    /**
     * 查询车场车位
     */
    public static void getParkingPlaces(String parkId, AbsCallback stringCallback) {
        String url = cpBaseUrl + "/park/api/app/parkingPlaces";
        HttpParams httpParams = new HttpParams();
        httpParams.put("parkId", parkId);

        OkHttpApi.get(url, httpParams, stringCallback);
    }

    /**
     * 预约车位
     */
    public static void bookPlace(String parkId, String placeId, AbsCallback stringCallback) {
        String url = cpBaseUrl + "/park/api/app/booking";
        HttpParams httpParams = new HttpParams();
        httpParams.put("parkId", parkId);
        httpParams.put("placeId", placeId);

        OkHttpApi.post(url, httpParams, stringCallback);
    }

    /**
     * 查询自动抬杆
     */
    public static void getAutoLock(AbsCallback stringCallback) {
        // Shares its path with setAutoLock; only the HTTP method separates reading the setting
        // from writing it.
        String url = cpBaseUrl + "/park/api/app/autoLock";
        OkHttpApi.get(url, stringCallback);
    }

    /**
     * 设置自动抬杆
     */
    public static void setAutoLock(boolean autoLock, AbsCallback stringCallback) {
        String url = cpBaseUrl + "/park/api/app/autoLock";
        HttpParams httpParams = new HttpParams();
        // The boolean is turned into text, so the server receives "true" or "false".
        httpParams.put("autoLock", String.valueOf(autoLock));

        OkHttpApi.post(url, httpParams, stringCallback);
    }

    /**
     * 提交意见或建议
     */
    public static void commitSuggest(String content, AbsCallback stringCallback) {
        String url = cpBaseUrl + "/park/api/app/suggest";
        HttpParams httpParams = new HttpParams();
        // Content is sent without any length or emptiness check.
        httpParams.put("content", content);

        OkHttpApi.post(url, httpParams, stringCallback);
    }

    /**
     * 查询商户支付渠道
     */
    public static void getPayChannels(String merchantsId, AbsCallback stringCallback) {
        String url = cpBaseUrl + "/park/api/appPay/channels";
        HttpParams httpParams = new HttpParams();
        // Uses the appPay path prefix, like goPay, rather than the app prefix used by most other
        // calls.
        httpParams.put("merchantsId", merchantsId);

        OkHttpApi.get(url, httpParams, stringCallback);
    }

    /**
     * 查询预约订单
     */
    public static void getBookingOrder(String bookingId, AbsCallback stringCallback) {
        String url = cpBaseUrl + "/park/api/app/bookingOrder";
        HttpParams httpParams = new HttpParams();
        // A single booking id selects the order; the response format is handled entirely by the
        // callback.
        httpParams.put("bookingId", bookingId);

        OkHttpApi.get(url, httpParams, stringCallback);
    }
}
