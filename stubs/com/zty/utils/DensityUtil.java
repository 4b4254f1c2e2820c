/*
 * Stand-in for the com.zty utils library, which can't be had: display units.
 */
package com.zty.utils;

import android.content.Context;

public class DensityUtil {
    public static float dp2px(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
