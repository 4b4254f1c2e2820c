/*
 * Reads and writes these pages' account, reset token, app key, server address, SIP conference and
 * screen settings as typed SPUtils keys, using the application context from AppGlobal.
 * getCallMediaConfig starts from a mode-based MediaConfig and lets each stored key override the
 * matching field. caclSubViewRect splits a view area into a near-square grid. Each getter's
 * default picks the SharedPreferences getter that SPUtils calls, so each key must be written with
 * the same type it is read with.
 */
package com.zenrimex.cloud.juphooncommon.helper

import android.content.Context
import com.brirolor.code.app.AppGlobal
import com.brirolor.global.Config
import com.zenrimex.cloud.JCCall
import com.zenrimex.cloud.juphooncommon.utils.SPUtils

/**
 * 菊风通用页面的设置与账号（存于 SPUtils），以及房间画面的排布
 */
object JCCommonUtils {
    /** 房间里一个画面的位置与大小 */
    class SubViewRect(val x: Int, val y: Int, val width: Int, val height: Int)

    /**
     * Looked up on every call, so these helpers need no Context from the caller.
     */
    private fun context(): Context = AppGlobal.getApplicationContext()

    /**
     * A null token, nickname or serverUid is stored as an empty string; the five keys go through
     * five separate puts, each with its own apply.
     */
    fun saveAccountData(token: String?, phone: String, password: String, nickname: String?, serverUid: String?) {
        SPUtils.put(context(), "loginToken", token ?: "")
        SPUtils.put(context(), "account", phone)
        SPUtils.put(context(), "password", password)
        SPUtils.put(context(), "nickname", nickname ?: "")
        SPUtils.put(context(), "serverUid", serverUid ?: "")
    }

    /**
     * A null token is saved as an empty string, and getResetToken also returns an empty string
     * when nothing was saved, so an empty result covers both cases.
     */
    fun saveResetToken(token: String?) = SPUtils.put(context(), "resetToken", token ?: "")

    fun getResetToken(): String? = SPUtils.get(context(), "resetToken", "") as String

    fun getSendResetSmsCodeAccount(): String = SPUtils.get(context(), "sendResetSmsCodeAccount", "") as String

    /** 秒 */
    fun getSendResetSmsCodeTime(): Long = SPUtils.get(context(), "sendResetSmsCodeTime", 0L) as Long

    fun getAppKey(): String? = SPUtils.get(context(), "appKey", "") as String

    fun saveAppKey(appKey: String) = SPUtils.put(context(), "appKey", appKey)

    /**
     * Config.getJPServerUrl() is used only while no address has been saved; a saved empty string
     * still takes its place.
     */
    fun getServerAddress(): String = SPUtils.get(context(), "serverAddress", Config.getJPServerUrl()) as String

    fun saveServerAddress(address: String) = SPUtils.put(context(), "serverAddress", address)

    fun getConfSipCoreNetwork(): String = SPUtils.get(context(), "confSipCoreNetwork", "") as String

    fun saveConfSipCoreNetwork(network: String) = SPUtils.put(context(), "confSipCoreNetwork", network)

    fun getConfSipVideo(): Boolean = SPUtils.get(context(), "confSipVideo", false) as Boolean

    fun saveConfSipVideo(video: Boolean) = SPUtils.put(context(), "confSipVideo", video)

    fun getScreenLandscape(): Boolean = SPUtils.get(context(), "screenLandscape", false) as Boolean

    fun saveScreenLandscape(landscape: Boolean) = SPUtils.put(context(), "screenLandscape", landscape)

    /** 通话参数：所选模式的默认值，由 CallConfigActivity 保存的值覆盖 */
    fun getCallMediaConfig(context: Context): JCCall.MediaConfig {
        // The stored mode picks the base MediaConfig, with mode 0 when none was saved; each line
        // below keeps the base value for any key never written.
        val c = JCCall.MediaConfig.generateByMode(SPUtils.get(context, "callMediaMode", 0) as Int)
        // Local shorthands: the typed default picks the getter and the cast matches it, so a key
        // stored with another type throws instead of falling back to the default.
        fun s(key: String, def: String) = SPUtils.get(context, key, def) as String
        fun i(key: String, def: Int) = SPUtils.get(context, key, def) as Int
        fun b(key: String, def: Boolean) = SPUtils.get(context, key, def) as Boolean
        c.audioEnableCodecs = s("audioEnableCodecs", c.audioEnableCodecs)
        c.audioAecMode = i("audioAecMode", c.audioAecMode)
        c.audioArsEnable = b("audioArsEnable", c.audioArsEnable)
        c.audioArsBitrateMax = i("audioArsBitrateMax", c.audioArsBitrateMax)
        c.audioArsBitrateMin = i("audioArsBitrateMin", c.audioArsBitrateMin)
        c.audioRed = b("audioRed", c.audioRed)
        c.audioRxAnr = b("audioRxAnr", c.audioRxAnr)
        c.audioRtx = b("audioRtx", c.audioRtx)
        c.audioRxAgc = b("audioRxAgc", c.audioRxAgc)
        c.audioQosAec = b("audioQosAec", c.audioQosAec)
        c.audioQosAnr = b("audioQosAnr", c.audioQosAnr)
        c.audioQosAgc = b("audioQosAgc", c.audioQosAgc)
        c.audioQosVad = b("audioQosVad", c.audioQosVad)
        c.audioPacketTime = i("audioPacketTime", c.audioPacketTime)
        // This key and callHeartbeatTime carry a call prefix that the field names lack, so
        // whatever saves these values must use these exact strings.
        c.audioQosAgcGain = i("callAudioQosAgcGain", c.audioQosAgcGain)
        c.videoEnableCodecs = s("videoEnableCodecs", c.videoEnableCodecs)
        c.videoResolutionRecvWidth = i("videoResolutionRecvWidth", c.videoResolutionRecvWidth)
        c.videoResolutionRecvHeight = i("videoResolutionRecvHeight", c.videoResolutionRecvHeight)
        c.videoResolutionSendWidth = i("videoResolutionSendWidth", c.videoResolutionSendWidth)
        c.videoResolutionSendHeight = i("videoResolutionSendHeight", c.videoResolutionSendHeight)
        c.videoBitrate = i("videoBitrate", c.videoBitrate)
        c.videoSendFramerate = i("videoSendFramerate", c.videoSendFramerate)
        c.videoArsEnable = b("videoArsEnable", c.videoArsEnable)
        c.videoArsBitrateMax = i("videoArsBitrateMax", c.videoArsBitrateMax)
        c.videoArsBitrateMin = i("videoArsBitrateMin", c.videoArsBitrateMin)
        c.videoArsFramerateMax = i("videoArsFramerateMax", c.videoArsFramerateMax)
        c.videoArsFramerateMin = i("videoArsFramerateMin", c.videoArsFramerateMin)
        c.videoRedFec = b("videoRedFec", c.videoRedFec)
        c.videoRecvFullScreen = b("videoRecvFullScreen", c.videoRecvFullScreen)
        c.videoSmallNalu = b("videoSmallNalu", c.videoSmallNalu)
        c.videoResolutionControl = b("videoResolutionControl", c.videoResolutionControl)
        c.videoKeyPeriod = i("videoKeyPeriod", c.videoKeyPeriod)
        c.heartbeatTime = i("callHeartbeatTime", c.heartbeatTime)
        return c
    }

    /** count 个画面排成尽量方的网格，填满 width x height，例如 4 个排成 2 x 2 */
    fun caclSubViewRect(width: Int, height: Int, count: Int): List<SubViewRect> {
        val rects = mutableListOf<SubViewRect>()
        // Zero or negative counts give an empty list, which also keeps the divisions below from
        // dividing by zero.
        if (count <= 0) return rects
        // Columns are the rounded-up square root: 5 views give ceil(2.24) = 3 columns, 4 views
        // give 2.
        val columns = Math.ceil(Math.sqrt(count.toDouble())).toInt()
        // Ceiling division: 5 views give (5 + 3 - 1) / 3 = 2 rows, so the last row may be partly
        // empty; 3 views give 2 x 2 with one empty cell.
        val rows = (count + columns - 1) / columns
        // Integer division can leave up to columns - 1 pixels uncovered at the right and rows - 1
        // at the bottom; a width of 1000 over 3 columns gives cells of 333.
        val w = width / columns
        val h = height / rows
        for (i in 0 until count) {
            // Fills row by row: view 4 of 5 lands in column 1, row 1, at (w, h).
            rects.add(SubViewRect((i % columns) * w, (i / columns) * h, w, h))
        }
        return rects
    }
}
