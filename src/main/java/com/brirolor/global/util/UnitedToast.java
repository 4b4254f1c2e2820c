/*
 * Shows toasts through one set of helpers; the two-argument form uses Toast.LENGTH_SHORT, and the
 * resource form takes a string resource id instead of text.
 */
package com.brirolor.global.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 统一的 Toast，duration 为 Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
 */
public class UnitedToast {

    public static void showText(Context context, String text) {
        showText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showText(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }

    public static void showText(Context context, int resId, int duration) {
        Toast.makeText(context, resId, duration).show();
    }
}
