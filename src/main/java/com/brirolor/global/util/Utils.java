/*
 * Small shared helpers: a non-empty list check, the smart-home API root taken from Config, and the
 * handling of the login-expired code.
 */
package com.brirolor.global.util;

import android.content.Context;
import android.content.Intent;

import com.brirolor.global.Config;
import com.brirolor.global.Constants;
import com.brirolor.global.okhttp.OkGo;

import java.util.List;

/**
 * 通用工具
 */
public class Utils {

    /**
     * 登录失效的返回码
     */
    public static final String CODE_TO_LOGIN = "401";

    public static boolean isListNotNull(List<?> list) {
        // Null and empty lists both give false.
        return list != null && list.size() > 0;
    }

    /**
     * 智能家居控制接口的根地址，以 "/" 结尾
     */
    public static String getApiUrl() {
        return Config.getBaseUrl();
    }

    /**
     * 返回码表示登录失效时回到启动页重新登录，并返回 true
     */
    public static boolean isToLogin(String code) {
        // Only the exact string "401" matches; a null code returns false without throwing.
        if (!CODE_TO_LOGIN.equals(code)) return false;
        Context context = OkGo.getContext();
        Intent intent = new Intent(Constants.SPLASH_ACTIVITY);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK lets the start work from a context that is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        AppManager.getInstance().finishAllActivity();
        return true;
    }
}
