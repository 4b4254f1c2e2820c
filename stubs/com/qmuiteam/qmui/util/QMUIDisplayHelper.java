/*
 * Stand-in for QMUI (served only for AndroidX, which this support-library build can't take):
 * display units.
 */
package com.qmuiteam.qmui.util;

import android.content.res.Resources;

public class QMUIDisplayHelper {
    public static int dpToPx(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
