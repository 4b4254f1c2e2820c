/*
 * Thin wrappers that pass tag and message straight to android.util.Log at debug, info and warning
 * level.
 */
package com.brirolor.call.log;

import android.util.Log;

/**
 * 云对讲日志
 */
public class CustomLog {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg, Throwable e) {
        Log.w(tag, msg, e);
    }
}
