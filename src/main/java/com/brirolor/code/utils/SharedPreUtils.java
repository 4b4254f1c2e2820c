/*
 * Stores strings and ints under keys in one private preferences file. Each call opens that file
 * through AppGlobal's application context.
 */
package com.brirolor.code.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brirolor.code.app.AppGlobal;

/**
 * Small values kept in the app's shared preferences file.
 */
public class SharedPreUtils {

    private static final String FILE_NAME = "brirolor_code_sp";

    private static SharedPreferences getSp() {
        // Requires AppGlobal's application context to be set before any call.
        return AppGlobal.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void setString(String key, String value) {
        // apply writes to disk asynchronously, and the new value can be read right away.
        getSp().edit().putString(key, value).apply();
    }

    /** the stored text, or null */
    public static String getString(String key) {
        return getSp().getString(key, null);
    }

    public static void setInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public static int getInt(String key, int defaultValue) {
        return getSp().getInt(key, defaultValue);
    }

    public static void removeParams(String key) {
        // Removing a key makes getString return null and getInt return its default.
        getSp().edit().remove(key).apply();
    }
}
