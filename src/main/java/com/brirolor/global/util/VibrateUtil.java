/*
 * Starts a patterned vibration or cancels the current one, and does nothing when the device has no
 * vibrator service.
 */
package com.brirolor.global.util;

import android.content.Context;
import android.os.Vibrator;

/**
 * 振动
 */
public class VibrateUtil {

    /**
     * @param pattern 停、振交替的毫秒数
     * @param repeat  从 pattern 的哪一位开始重复，-1 不重复
     */
    public static void vibrate(Context context, long[] pattern, int repeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // For example, pattern {0, 200, 100, 200} with repeat -1 vibrates 200 ms, pauses 100 ms,
        // then vibrates 200 ms once.
        if (vibrator != null) vibrator.vibrate(pattern, repeat);
    }

    public static void virateCancle(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) vibrator.cancel();
    }
}
