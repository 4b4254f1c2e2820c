package com.brirolor.areasdk5000.util;

import android.os.Handler;
import android.os.Looper;

/**
 * The one Handler on the main looper that the SDK posts its callbacks and timeouts to.
 */
public class GlobalHandler {
    private static volatile Handler handler;

    public static Handler getHandler() {
        if (handler == null) {
            synchronized (GlobalHandler.class) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return handler;
    }
}
