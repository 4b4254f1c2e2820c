/*
 * Stand-in for the com.zty utils library, which can't be had: wakes the screen for a call.
 */
package com.zty.utils;

import android.content.Context;
import android.os.PowerManager;

public class PhoneUtil {
    private static PowerManager.WakeLock wakeLock;

    /** wake: turn the screen on and keep it on; else let it go */
    public static void wakeAndUnlock(Context context, boolean wake) {
        if (wake) {
            if (wakeLock == null) {
                PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "zty:call");
                wakeLock.acquire(10 * 60 * 1000L);
            }
        } else if (wakeLock != null) {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
            wakeLock = null;
        }
    }
}
