package com.brirolor.global.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 短时间和长时间的 Toast
 */
public class ToastUtils {

    public static void showShort(Context context, String text) {
        UnitedToast.showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String text) {
        UnitedToast.showText(context, text, Toast.LENGTH_LONG);
    }
}
