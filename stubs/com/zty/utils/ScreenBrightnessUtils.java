/*
 * Stand-in for the com.zty utils library, which can't be had: the screen's brightness and its
 * mode (Settings.System).
 */
package com.zty.utils;

import android.content.Context;
import android.provider.Settings;

public class ScreenBrightnessUtils {
    /** 0..255 */
    public static int getScreenBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
    }

    public static int getScreenMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void setScreenMode(Context context, int mode) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }
}
