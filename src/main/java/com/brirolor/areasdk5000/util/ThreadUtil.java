/*
 * Tells whether the caller is on the main thread by comparing loopers.
 */
package com.brirolor.areasdk5000.util;

import android.os.Looper;

public class ThreadUtil {

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
