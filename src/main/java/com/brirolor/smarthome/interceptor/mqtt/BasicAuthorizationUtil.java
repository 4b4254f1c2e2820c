package com.brirolor.smarthome.interceptor.mqtt;

import com.brirolor.code.utils.Base64Util;
import com.brirolor.code.utils.log.LogUtil;
import com.brirolor.global.util.MD5Utils;

public class BasicAuthorizationUtil {
    private static final String TAG = "BasicAuthor";

    /**
     * 最后编码形式：Authorization: Basic Base64.encode("account:expir=time;md5=md5(token+time)")
     *      计算 Authorization: Basic ("account:expir=time;md5=md5(token+time)")
     * @param account 用户唯一标识符，如手机号、用户名，字符
     * @param token Stoken
     * @return Authorization Basic Base64.encode("account:expir=0000000000;md5=md5(token+time)")
     */
    public static String encode(String account, String token) {
        // expires one day (86400 s) from now
        String expir = String.valueOf(System.currentTimeMillis() / 1000 + 86400L);
        LogUtil.d(TAG, "encode: expir = " + expir);
        // The same expir string is sent in clear and hashed with the token. Example: 1,000,000 ms
        // gives 1000 + 86400 = 87400.
        String temp = account + ":expir=" + expir + ";md5=" + MD5Utils.str2MD5(token + expir);
        // Only the account and expiry are logged. The token and hash stay out.
        LogUtil.d(TAG, "encode: account=" + account + ", expir=" + expir);
        return "Basic " + Base64Util.encode(temp);
    }
}
