/*
 * Reports whether external storage is mounted and where its root is.
 */
package com.brirolor.code.utils;

import android.os.Environment;

public class SDCardUtil {

    public static boolean isSDCardEnable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /** the external storage's root path */
    public static String getSDCardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
