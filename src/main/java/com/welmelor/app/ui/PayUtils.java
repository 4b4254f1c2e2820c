/*
 * BigDecimal money helpers: two-decimal yuan for display and whole fen for prepay, both rounding
 * half up.
 */
package com.welmelor.app.ui;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 金额的写法：显示用两位小数的元，微信预支付用分
 */
public class PayUtils {

    /** "12.5" -> "12.50" */
    public static String getPayString(String price) {
        if (TextUtils.isEmpty(price)) {
            return price;
        }
        // For example, "12.345" becomes "12.35". A non-numeric string throws
        // NumberFormatException.
        return new BigDecimal(price.trim()).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** 元 -> 分："12.50" -> "1250" */
    public static String getWxPrePay(String price) {
        if (TextUtils.isEmpty(price)) {
            return "0";
        }
        // For example, "0.015" moves to 1.5 and rounds to "2".
        return new BigDecimal(price.trim()).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
    }
}
