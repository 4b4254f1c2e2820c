package com.cymenia.cloudparking.base.utils;

import android.util.Log;

/**
 * Cloud parking's log: info lines under the caller's tag.
 */
public class TCLog {

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
