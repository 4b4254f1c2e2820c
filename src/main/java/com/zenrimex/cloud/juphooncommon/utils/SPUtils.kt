/*
 * Keeps these pages' settings in one private SharedPreferences file, choosing the typed put or get
 * from the runtime type of the value or default; other types go through toString() as strings.
 */
package com.zenrimex.cloud.juphooncommon.utils

import android.content.Context

/**
 * 菊风通用页面的设置存储（SharedPreferences "juphoon_common"），值的类型由写入或默认值决定
 */
object SPUtils {
    private const val FILE_NAME = "juphoon_common"

    fun put(context: Context, key: String, value: Any) {
        val editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit()
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply() changes the in-memory values at once and writes them to disk later.
        editor.apply()
    }

    /**
     * The default's type, not the stored value's, picks the getter, so a key saved with another
     * type throws ClassCastException.
     */
    fun get(context: Context, key: String, defaultValue: Any): Any {
        val sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        return when (defaultValue) {
            is String -> sp.getString(key, defaultValue)!!
            is Int -> sp.getInt(key, defaultValue)
            is Boolean -> sp.getBoolean(key, defaultValue)
            is Long -> sp.getLong(key, defaultValue)
            is Float -> sp.getFloat(key, defaultValue)
            else -> sp.getString(key, defaultValue.toString())!!
        }
    }
}
