/*
 * Reads the platform's status_bar_height dimension by name; getIdentifier returns 0 when the
 * resource is not found, which becomes a height of 0.
 */
package com.brirolor.global;

import android.content.Context;

/**
 * 屏幕相关
 */
public class ScreenUtil {

    /**
     * 状态栏高度（像素），取不到时为 0
     */
    public static int getStatusHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }
}
