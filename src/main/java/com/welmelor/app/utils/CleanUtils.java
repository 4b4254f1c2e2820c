/*
 * Clears both cache directories and empties the files directory, leaving the databases directory
 * untouched.
 */
package com.welmelor.app.utils;

import android.content.Context;

/**
 * 退出登录时清除本地数据：缓存与文件，数据库留下
 */
public class CleanUtils {

    public static void cleanDataExceptDb(Context context) {
        CacheUtils.clearAllCache(context);
        CacheUtils.deleteDir(context.getFilesDir());
    }
}
