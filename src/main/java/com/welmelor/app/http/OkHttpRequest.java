/*
 * Static API facade over OkGo: each method builds a URL, attaches an optional tag, query or JSON
 * body and a bearer header, then executes with the caller's callback. dataCenter is shared static
 * state, filled lazily by url() through setServer on first use, so after the user switches private
 * cloud setServer must be called again to pick up the new host. Public-cloud calls bypass
 * dataCenter and the header entirely. Token calls post form params without the header, while get,
 * send, modifyUser and deleteFace add it whenever a token is cached.
 */
package com.welmelor.app.http;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirolor.global.Config;
import com.brirolor.global.entity.PrivateCloudServerBean;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.okhttp.OkGo;
import com.brirolor.global.okhttp.callback.AbsCallback;
import com.brirolor.global.okhttp.model.HttpParams;
import com.brirolor.global.okhttp.request.BaseRequest;

/**
 * 应用的全部接口。公有云（Config.getServerUrl）列出私有云和版本；其余的请求发往 setServer 选定的
 * 私有云（未选时为公有云），登录后带 "Authorization: Bearer token"。
 */
public class OkHttpRequest {

    /** 取 token 时的客户端 */
    public static final String CLIENT_ID = "welmelor.app";

    /** 私有云（用户中心）的根地址，以 "/" 结尾 */
    private static String dataCenter;

    /**
     * 选了私有云就用它的地址，否则用公有云
     */
    public static void setServer() {
        // No server chosen and a server with an empty host both fall back to the public cloud.
        PrivateCloudServerBean server = UserSessionCache.get().getPrivateCloudServer();
        String host = server == null ? null : server.getHost();
        // A trailing slash is added when missing so paths join directly, e.g. host "abc" becomes
        // "abc/" and url("connect/token") yields "abc/connect/token".
        dataCenter = TextUtils.isEmpty(host) ? Config.getServerUrl() : (host.endsWith("/") ? host : host + "/");
    }

    private static String url(String path) {
        // Lazy init: the first request sets dataCenter; later calls reuse it until setServer runs
        // again.
        if (dataCenter == null) {
            setServer();
        }
        return dataCenter + path;
    }

    private static <T> BaseRequest<T> auth(BaseRequest<T> request) {
        // Read on every request, so a token stored after login applies to the next call without
        // rebuilding anything.
        String token = UserSessionCache.get().getAccessToken();
        // TextUtils.isEmpty covers both null and "", so in either case the request goes out
        // without an Authorization header.
        return TextUtils.isEmpty(token) ? request : request.headers("Authorization", "Bearer " + token);
    }

    private static void get(String path, Object tag, HttpParams params, AbsCallback callback) {
        // The tag lets the caller cancel these requests by tag through OkGo; null tag and null
        // params are handed to OkGo as they are.
        auth(OkGo.<String>get(url(path))).tag(tag).params(params).execute(callback);
    }

    private static void send(BaseRequest<String> request, Object tag, JSONObject body, AbsCallback callback) {
        // The body is serialized by fastjson and sent with upJson, so it travels as JSON rather
        // than form fields.
        auth(request).tag(tag).upJson(body.toJSONString()).execute(callback);
    }

    private static HttpParams params(Object... kv) {
        HttpParams params = new HttpParams();
        // kv alternates key, value: an odd length throws ArrayIndexOutOfBoundsException and a
        // non-String key throws ClassCastException.
        for (int i = 0; i < kv.length; i += 2) {
            // Values are stringified: page 2 becomes "2", true becomes "true", and a null value
            // becomes the text "null".
            params.put((String) kv[i], String.valueOf(kv[i + 1]));
        }
        return params;
    }

    private static JSONObject json(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            // Unlike params, values keep their types, so json("months", 3) serializes as
            // {"months":3}, and a boolean stays true or false.
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    // ---- 公有云

    /** 私有云服务器列表：[{"name","host","icon"}] */
    public static void getPrivateCloudServerUrl(AbsCallback<JSONArray> callback) {
        // Uses the public cloud with no token and no tag, independent of dataCenter.
        OkGo.<JSONArray>get(Config.getServerUrl() + "api/ucenter-mobile/private-clouds").execute(callback);
    }

    public static void getAppUpdateInfo(String packageName, AbsCallback callback) {
        // Also public and unauthenticated; packageName goes as a query parameter.
        OkGo.<String>get(Config.getServerUrl() + "api/ucenter-mobile/app/version")
                .params(params("packageName", packageName)).execute(callback);
    }

    // ---- 账号

    /** 用账号密码换 token：{"access_token","expires_in","token_type"} */
    public static void getAccessToken(Object tag, String username, String password, AbsCallback callback) {
        // Form-encoded password grant without the bearer header; once the returned access_token is
        // stored in UserSessionCache, auth() attaches it to later calls.
        OkGo.<String>post(url("connect/token")).tag(tag)
                .params(params("grant_type", "password", "client_id", CLIENT_ID, "username", username, "password", password))
                .execute(callback);
    }

    /** 未登录时（注册、找回密码）用的客户端 token */
    public static void getAccessTokenWithoutLogin(Object tag, AbsCallback callback) {
        // Client-credentials grant carrying only CLIENT_ID, with no user credentials.
        OkGo.<String>post(url("connect/token")).tag(tag)
                .params(params("grant_type", "client_credentials", "client_id", CLIENT_ID))
                .execute(callback);
    }

    public static void register(Object tag, String phoneNumber, String password, AbsCallback callback) {
        // Goes through send, so a cached token, if any, is attached as well.
        send(OkGo.<String>post(url("api/ucenter-mobile/account")), tag,
                json("phoneNumber", phoneNumber, "password", password), callback);
    }

    /**
     * Both account and timestamp travel as query strings.
     */
    public static void checkAccountByNewUser(Object tag, String account, String timestamp, AbsCallback callback) {
        get("api/ucenter-mobile/account/exists", tag, params("account", account, "timestamp", timestamp), callback);
    }

    public static void getVerifyCode(Object tag, String phoneNumber, AbsCallback callback) {
        send(OkGo.<String>post(url("api/ucenter-mobile/sms-code")), tag, json("phoneNumber", phoneNumber), callback);
    }

    public static void resetPw(Object tag, String phoneNumber, String password, String code, AbsCallback callback) {
        send(OkGo.<String>put(url("api/ucenter-mobile/account/password")), tag,
                json("phoneNumber", phoneNumber, "password", password, "code", code), callback);
    }

    public static void getUserInfo(AbsCallback callback) {
        get("api/ucenter-mobile/user", null, null, callback);
    }

    /**
     * 改一项资料，path 为 "/nickname"、"/gender"、"/avatar"
     */
    public static void modifyUser(Object tag, String path, String value, AbsCallback callback) {
        JSONArray patch = new JSONArray();
        // Builds a one-operation JSON Patch array, e.g. path "/nickname" and value "Tom" give
        // [{"op":"replace","path":"/nickname","value":"Tom"}].
        patch.add(json("op", "replace", "path", path, "value", value));
        // Uses upJsonPatch directly rather than send, because the body is an array, not a
        // JSONObject.
        auth(OkGo.<String>patch(url("api/ucenter-mobile/user"))).tag(tag).upJsonPatch(patch.toJSONString()).execute(callback);
    }

    public static void modifyUserPwd(Object tag, String oldPwd, String newPwd, AbsCallback callback) {
        send(OkGo.<String>put(url("api/ucenter-mobile/user/password")), tag,
                json("oldPassword", oldPwd, "newPassword", newPwd), callback);
    }

    /** 意见反馈 */
    public static void feedback(Object tag, String content, AbsCallback callback) {
        send(OkGo.<String>post(url("api/ucenter-mobile/feedback")), tag, json("content", content), callback);
    }

    /** 上传头像、人脸用的七牛 token */
    public static void getQiNiuToken(AbsCallback callback) {
        get("api/ucenter-mobile/qiniu/token", null, null, callback);
    }

    public static void getJuPhoneConfig(AbsCallback callback) {
        get("api/ucenter-mobile/juphone/config", null, null, callback);
    }

    public static void getYZXToken(AbsCallback callback) {
        get("api/ucenter-mobile/yzx/token", null, null, callback);
    }

    /** 商城（o2o）的用户 */
    public static void loginO2O(AbsCallback callback) {
        get("api/o2o/login", null, null, callback);
    }

    // ---- 小区与首页

    public static void getMyCommunity(String communityId, AbsCallback callback) {
        get("api/ucenter-mobile/community/" + communityId, null, null, callback);
    }

    /** 绑定的全部小区 */
    public static void getMyCommunity(AbsCallback callback) {
        get("api/ucenter-mobile/communities", null, null, callback);
    }

    /** 省、市、小区三级列表 */
    public static void queryArea(AbsCallback callback) {
        get("api/ucenter-mobile/areas", null, null, callback);
    }

    /**
     * communityId selects which community's tabs are returned.
     */
    public static void getTabBar(String communityId, AbsCallback callback) {
        get("api/ucenter-mobile/tab-bar", null, params("communityId", communityId), callback);
    }

    public static void getFunModel(String communityId, AbsCallback callback) {
        get("api/ucenter-mobile/functions", null, params("communityId", communityId), callback);
    }

    /**
     * Served under api/o2o; all three values become query strings.
     */
    public static void getMarketingFloor(String userName, String communityId, String userId, AbsCallback callback) {
        get("api/o2o/floors", null, params("userName", userName, "communityId", communityId, "userId", userId), callback);
    }

    public static void getOpenMarketInfo(Object tag, AbsCallback callback) {
        get("api/o2o/open-market", tag, null, callback);
    }

    // ---- 对讲与门禁

    public static void getHouseInfo(AbsCallback callback) {
        get("api/talkbackmobile/house", null, null, callback);
    }

    public static void getEquipmentList(Object tag, AbsCallback callback) {
        get("api/talkbackmobile/house/equipment-list", tag, null, callback);
    }

    public static void unlock(Object tag, String doorId, AbsCallback callback) {
        send(OkGo.<String>post(url("api/talkbackmobile/house/unlock")), tag, json("doorId", doorId), callback);
    }

    /** 按对讲账号开门（U9 与新门口机） */
    public static void v5_unlock(String doors, AbsCallback callback) {
        // No tag is set, so this request cannot be cancelled by tag; doors is sent as one string
        // field.
        send(OkGo.<String>post(url("api/talkbackmobile/house/v5-unlock")), null, json("doors", doors), callback);
    }

    /**
     * type is sent as its decimal text.
     */
    public static void getRandomPwd(int type, AbsCallback callback) {
        get("api/talkbackmobile/house/random-password", null, params("type", type), callback);
    }

    public static void getCards(AbsCallback callback) {
        get("api/talkbackmobile/house/cards", null, null, callback);
    }

    /**
     * page and size are stringified into the query alongside condition.
     */
    public static void getUnlockRecord(String condition, int page, int size, AbsCallback callback) {
        get("api/talkbackmobile/house/unlock-records", null, params("condition", condition, "page", page, "size", size), callback);
    }

    public static void deleteFace(Object tag, AbsCallback callback) {
        // DELETE with no body or params, built directly because get and send do not cover this
        // verb.
        auth(OkGo.<String>delete(url("api/talkbackmobile/house/face"))).tag(tag).execute(callback);
    }

    // ---- SIP 对讲服务

    public static void getSipConfig(AbsCallback callback) {
        get("api/talkbackmobile/sip/config", null, null, callback);
    }

    /** 下单：time 为购买的月数，返回订单号 */
    public static void getSipOrder(int time, AbsCallback callback) {
        // The body key is months while the parameter is time; its int value is serialized as a
        // JSON number.
        send(OkGo.<String>post(url("api/talkbackmobile/sip/orders")), null, json("months", time), callback);
    }

    public static void getSipRecord(int page, int size, AbsCallback callback) {
        get("api/talkbackmobile/sip/records", null, params("page", page, "size", size), callback);
    }

    // ---- 订单与支付

    public static void getOrderDetail(Object tag, String orderId, AbsCallback callback) {
        get("api/pay/orders/" + orderId, tag, null, callback);
    }

    /** payWay: 2 支付宝，3 微信 */
    public static void callPay(Object tag, String orderNo, String payWay, String type, String appName, String amount, AbsCallback callback) {
        // orderNo becomes a path segment, so it must not contain "/".
        send(OkGo.<String>post(url("api/pay/orders/" + orderNo + "/pay")), tag,
                json("payWay", payWay, "type", type, "appName", appName, "amount", amount), callback);
    }

    public static void callPayAgain(Object tag, String orderNo, String payWay, String appName, String amount, AbsCallback callback) {
        // Same body as callPay minus type, posted to the pay-again path.
        send(OkGo.<String>post(url("api/pay/orders/" + orderNo + "/pay-again")), tag,
                json("payWay", payWay, "appName", appName, "amount", amount), callback);
    }

    public static void saveUbPwd(Object tag, String password, AbsCallback callback) {
        send(OkGo.<String>put(url("api/pay/ub/password")), tag, json("password", password), callback);
    }

    /** U 币支付 */
    public static void getUbPay(Object tag, String orderNo, boolean isPayAgain, String price, String password, AbsCallback callback) {
        // payAgain goes as a JSON boolean while price stays a string.
        send(OkGo.<String>post(url("api/pay/orders/" + orderNo + "/ub")), tag,
                json("payAgain", isPayAgain, "price", price, "password", password), callback);
    }
}
