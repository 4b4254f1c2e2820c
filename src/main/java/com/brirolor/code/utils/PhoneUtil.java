/*
 * Reads the system language, and wakes and unlocks the screen for incoming calls.
 * wakeAndUnlock(true) creates and keeps a wake lock and a keyguard lock in static fields, and
 * wakeAndUnlock(false) releases them and clears the fields. The method is synchronized because
 * those fields are shared.
 */
package com.brirolor.code.utils;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.PowerManager;

import java.util.Locale;

/**
 * Phone settings and screen wake-up for incoming calls.
 */
public class PhoneUtil {

    public static final int LANGUAGE_CHINESE = 1;
    public static final int LANGUAGE_ENGLISH = 2;

    private static PowerManager.WakeLock wakeLock;
    private static KeyguardManager.KeyguardLock keyguardLock;

    /** LANGUAGE_CHINESE for a Chinese system language, LANGUAGE_ENGLISH for any other */
    public static int getLanguage() {
        // Any language code that starts with "zh" counts as Chinese.
        return Locale.getDefault().getLanguage().startsWith("zh") ? LANGUAGE_CHINESE : LANGUAGE_ENGLISH;
    }

    /** wakes the screen and lifts the key guard (true), or lets both return (false) */
    @SuppressWarnings("deprecation")
    public static synchronized void wakeAndUnlock(Context context, boolean unlock) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        if (unlock) {
            // A lock is created only while none is kept, so repeated unlock calls do not stack
            // locks.
            if (wakeLock == null && pm != null) {
                wakeLock = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "brirolor:wake");
                wakeLock.acquire(60 * 1000L);
            }
            if (keyguardLock == null && km != null) {
                keyguardLock = km.newKeyguardLock("brirolor:unlock");
                // Disabling the keyguard lets the call screen show over the lock screen.
                keyguardLock.disableKeyguard();
            }
        } else {
            if (keyguardLock != null) {
                keyguardLock.reenableKeyguard();
                // The field is cleared so that the next unlock call creates a fresh keyguard lock.
                keyguardLock = null;
            }
            if (wakeLock != null) {
                if (wakeLock.isHeld()) {
                    wakeLock.release();
                }
                wakeLock = null;
            }
        }
    }
}
