/*
 * Stand-in for the com.zty utils library, which can't be had: the system's screen brightness
 * (0-255) and its manual or automatic mode.
 */
package com.zty.utils;

import android.content.Context;
import android.provider.Settings;

public class ScreenBrightnessUtils {

    public static int getScreenBrightness(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    public static int getScreenMode(Context context) {
        return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
                Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
    }

    public static void setScreenMode(Context context, int mode) {
        Settings.System.putInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, mode);
    }
}
