/*
 * Stand-in for the com.zty utils library, which can't be had: its log.
 */
package com.zty.utils.log;

import android.util.Log;

public class CustomLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
