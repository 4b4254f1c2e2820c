/*
 * Sends debug and error messages to logcat only when LEVEL allows them.
 */
package com.brirolor.code.utils.log;

import android.util.Log;

/**
 * Log wrapper of the base library; LEVEL decides what reaches logcat.
 */
public class LogUtil {

    public static final int VERBOSE = 1;
    public static final int DEBUG = 2;
    public static final int INFO = 3;
    public static final int WARN = 4;
    public static final int ERROR = 5;
    public static final int NOTHING = 6;

    /**
     * Public and mutable. Setting it to NOTHING (6) silences both methods, and ERROR (5) keeps
     * only errors.
     */
    public static int LEVEL = VERBOSE;

    public static void d(String tag, String msg) {
        if (LEVEL <= DEBUG) {
            // String.valueOf turns a null message into "null" instead of failing.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        // Errors are logged at every level except NOTHING.
        if (LEVEL <= ERROR) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
