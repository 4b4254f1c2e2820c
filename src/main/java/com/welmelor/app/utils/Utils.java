/*
 * Stateless helpers that read UserSessionCache and Config where needed. They cover input and
 * response validation through regexes and code checks, and token expiry measured from when the
 * token was obtained. They also build web page URLs on the H5 base, with the session token and
 * default community appended.
 */
package com.welmelor.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.InputFilter;
import android.text.TextUtils;

import com.brirolor.global.Config;
import com.brirolor.global.entity.UserInfoNew;
import com.brirolor.global.entity.UserSessionCache;

import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 应用的通用判断：接口返回码、列表、手机号与密码规则、token 是否过期
 */
public class Utils {

    /** 接口成功的返回码 */
    public static final String CODE_SUCCESS = "0";

    /**
     * The number must be eleven digits, starting with 1 and with a second digit of 3 to 9. For
     * example, 13812345678 matches and 12812345678 does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");
    /** 6 到 16 位，字母或数字 */
    private static final Pattern PWD = Pattern.compile("^[A-Za-z0-9]{6,16}$");

    public static boolean isState(String code) {
        return CODE_SUCCESS.equals(code);
    }

    public static boolean isListNotNull(List<?> list) {
        return list != null && list.size() > 0;
    }

    public static boolean isMobileNO(String mobile) {
        return !TextUtils.isEmpty(mobile) && MOBILE.matcher(mobile).matches();
    }

    public static boolean pwdRule(String pwd) {
        return !TextUtils.isEmpty(pwd) && PWD.matcher(pwd).matches();
    }

    /**
     * token 取得的时间加上有效秒数已过去时为 true
     */
    public static boolean isTimeExpend(Date getTokenTime, int expiresIn) {
        // A null time counts as expired. For example, a token obtained at t with expiresIn 7200
        // expires at t + 7,200,000 ms, and the 1000L keeps the product in long.
        return getTokenTime == null || System.currentTimeMillis() >= getTokenTime.getTime() + expiresIn * 1000L;
    }

    /**
     * 输入框只收字母和数字，其余字符（空格、表情等）被丢掉
     */
    public static InputFilter inputFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, android.text.Spanned dest, int dstart, int dend) {
                StringBuilder kept = new StringBuilder();
                for (int i = start; i < end; i++) {
                    char c = source.charAt(i);
                    if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                        kept.append(c);
                    }
                }
                // Returning null keeps the input as typed. Otherwise only the kept characters
                // replace it, so "ab c!" becomes "abc".
                return kept.length() == end - start ? null : kept.toString();
            }
        };
    }

    /**
     * 本机还没有登录过（没有保存的账号密码）
     */
    public static boolean isFirstLogin() {
        return TextUtils.isEmpty(UserSessionCache.get().getAccount()) || TextUtils.isEmpty(UserSessionCache.get().getPwd());
    }

    /** 网页的根地址 */
    public static String getH5BaseUrl() {
        return Config.getH5Url();
    }

    /**
     * 网页地址：相对地址接在网页根地址后，再带上 token 和当前小区
     */
    public static String getH5Url(String url) {
        // For example, "news/list" becomes the base plus "/news/list", while a URL that already
        // starts with http is kept as it is.
        String full = url.startsWith("http") ? url : getH5BaseUrl() + (url.startsWith("/") ? "" : "/") + url;
        UserInfoNew user = UserSessionCache.get().getUserInfoNew();
        // The separator depends on whether the URL already has a query string. communityId is left
        // empty when there is no user info.
        return full + (full.contains("?") ? "&" : "?") + "token=" + UserSessionCache.get().getAccessToken()
                + "&communityId=" + (user == null ? "" : user.getDefaultCommunityId());
    }

    public static boolean isAliPayInstalled(Context context) {
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which yields false.
            context.getPackageManager().getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
