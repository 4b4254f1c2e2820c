package com.brirolor.tplinkcamera.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

import java.util.Locale;

/**
 * Screen and time helpers of the camera pages.
 */
public class TPUtils {

    public static boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * Hides the status bar in full screen (landscape) and shows it again otherwise.
     */
    public static void fullScreen(Activity activity, boolean fullScreen) {
        if (fullScreen) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Hours, minutes and seconds of a length in seconds; e.g. 3725 gives {1, 2, 5}.
     */
    public static long[] getTimeFormat(long seconds) {
        return new long[]{seconds / 3600, seconds % 3600 / 60, seconds % 60};
    }

    /**
     * The time from start to end (seconds) as "HH:mm:ss".
     */
    public static String getDuration(Context context, long start, long end) {
        long[] t = getTimeFormat(Math.max(0, end - start));
        return String.format(Locale.getDefault(), "%02d:%02d:%02d", t[0], t[1], t[2]);
    }

    public static int dp2px(int dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
