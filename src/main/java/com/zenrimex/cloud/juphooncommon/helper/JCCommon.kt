/*
 * Singleton holding an app name string that starts empty and is read through getAppName.
 */
package com.zenrimex.cloud.juphooncommon.helper

/**
 * 菊风通用页面所在应用的名字，决定登录页的样式和登录后进入的页面
 */
class JCCommon private constructor() {
    private var appName = ""

    companion object {
        private val INSTANCE = JCCommon()
        fun get(): JCCommon = INSTANCE
    }

    fun getAppName(): String = appName
}
