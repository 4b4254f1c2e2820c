/*
 * Measures and clears the app's internal and external cache directories. folderSize sums sizes
 * recursively and formatSize turns the total into text. deleteDir empties a directory depth-first
 * but keeps the directory itself, and CleanUtils reuses it.
 */
package com.welmelor.app.utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * 缓存（内部与外部 cache 目录）的大小与清除
 */
public class CacheUtils {

    public static String getTotalCacheSize(Context context) throws Exception {
        // getExternalCacheDir can return null when external storage is unavailable, and folderSize
        // counts null as 0.
        long size = folderSize(context.getCacheDir()) + folderSize(context.getExternalCacheDir());
        return formatSize(size);
    }

    public static void clearAllCache(Context context) {
        deleteDir(context.getCacheDir());
        deleteDir(context.getExternalCacheDir());
    }

    static long folderSize(File dir) {
        if (dir == null || !dir.exists()) {
            return 0;
        }
        if (dir.isFile()) {
            return dir.length();
        }
        long size = 0;
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                size += folderSize(f);
            }
        }
        return size;
    }

    /** 删除目录里的全部内容，目录本身留下 */
    static void deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    // A directory's contents are emptied first because File.delete fails on a
                    // non-empty directory.
                    deleteDir(f);
                }
                f.delete();
            }
        }
    }

    static String formatSize(long size) {
        // Anything under 1024 bytes shows "0K". For example, 1536 bytes gives "1.50KB" and 3145728
        // bytes gives "3.00MB".
        if (size < 1024) {
            return "0K";
        }
        if (size < 1024 * 1024) {
            return String.format(Locale.US, "%.2fKB", size / 1024.0);
        }
        return String.format(Locale.US, "%.2fMB", size / 1024.0 / 1024.0);
    }
}
