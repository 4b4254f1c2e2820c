/*
 * Shows the call media settings as an editable form, saves the form back to stored preferences and
 * announces the change. onCreate binds every widget, then fills the form from
 * JCCommonUtils.getCallMediaConfig. onSaveCallParam reads each widget, turns numeric text into
 * integers, writes each value under its own SPUtils key, and posts a JCCommonEvent wrapping a
 * ConfigUpdate only after every write succeeds. The preset handlers store a callMediaMode number,
 * build a config for that mode and load it into the form. They then save through the same
 * onSaveCallParam path, so preset values and manual edits are stored the same way.
 */
package com.zenrimex.cloud.juphooncommon

import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.Spinner
import android.widget.Toast

import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity

import com.zenrimex.cloud.JCCall
import com.zenrimex.cloud.juphooncommon.helper.JCCommonEvent
import com.zenrimex.cloud.juphooncommon.helper.JCCommonUtils
import com.zenrimex.cloud.juphooncommon.utils.SPUtils

import org.greenrobot.eventbus.EventBus

/**
 * Call媒体设置页面
 */
class CallConfigActivity : AppCompatActivity() {
    /**
     * 音频Codecs列表
     */
    private lateinit var mEditAudioCodecs: EditText

    /**
     * 音频libAec模式
     */
    private lateinit var mSpinnerAudioAecMode: Spinner

    /**
     * 音频arsEnabled
     */
    private lateinit var mCheckAudioArs: CheckBox

    /**
     * 音频ars最大码率
     */
    private lateinit var mEditAudioArsBitrateMax: EditText

    /**
     * 音频ars最小码率
     */
    private lateinit var mEditAudioArsBitrateMin: EditText

    /**
     * 音频redEnabled
     */
    private lateinit var mCheckAudioRed: CheckBox

    /**
     * 音频rxAnrEnabled
     */
    private lateinit var mCheckAudioRxAnr: CheckBox

    /**
     * 音频rxRtxEnabled
     */
    private lateinit var mCheckAudioRtx: CheckBox

    /**
     * 音频rxAgcEnabled
     */
    private lateinit var mCheckAudioRxAgc: CheckBox

    /**
     * 音频qosAecEnabled
     */
    private lateinit var mCheckAudioQosAec: CheckBox

    /**
     * 音频qosAnrEnabled
     */
    private lateinit var mCheckAudioQosAnr: CheckBox

    /**
     * 音频qosAgcEnabled
     */
    private lateinit var mCheckAudioQosAgc: CheckBox

    /**
     * 音频qosVadEnabled
     */
    private lateinit var mCheckAudioQosVad: CheckBox

    /**
     * 音频PacketTime打包时间
     */
    private lateinit var mEditAudioPacketTime: EditText

    /**
     * 音频AgcGain增益
     */
    private lateinit var mEditAudioQosAgcGain: EditText

    /**
     * 视频Codecs列表
     */
    private lateinit var mEditVideoCodecs: EditText

    /**
     * 视频接收分辨率宽
     */
    private lateinit var mEditVideoRecvWidth: EditText

    /**
     * 视频接收分辨率高
     */
    private lateinit var mEditVideoRecvHeight: EditText

    /**
     * 视频发送分辨率宽
     */
    private lateinit var mEditVideoSendWidth: EditText

    /**
     * 视频发送分辨率高
     */
    private lateinit var mEditVideoSendHeight: EditText

    /**
     * 初始化码率
     */
    private lateinit var mEditVideoFirstBitrate: EditText

    /**
     * 视频发送帧率
     */
    private lateinit var mEditVideoSendFramerate: EditText

    /**
     * 视频ars开关
     */
    private lateinit var mCheckVideoArs: CheckBox

    /**
     * 视频ars最大码率
     */
    private lateinit var mEditVideoArsBitrateMax: EditText

    /**
     * 视频ars最小码率
     */
    private lateinit var mEditVideoArsBitrateMin: EditText

    /**
     * 视频ars最大帧率
     */
    private lateinit var mEditVideoArsFramerateMax: EditText

    /**
     * 视频ars最小帧率
     */
    private lateinit var mEditVideoArsFramerateMin: EditText

    /**
     * 视频red_fec功能开关
     */
    private lateinit var mCheckVideoRedFec: CheckBox

    /**
     * 视频接收全屏开关
     */
    private lateinit var mCheckVideoRecvFullScreen: CheckBox

    /**
     * 视频小包rtp开关
     */
    private lateinit var mCheckVideoSmallNalu: CheckBox

    /**
     * 视频分辨率处理
     */
    private lateinit var mCheckVideoResolutionControl: CheckBox

    /**
     * 视频关键帧间隔
     */
    private lateinit var mEditVideoKeyPeriod: EditText

    /**
     * 心跳间隔时长
     */
    private lateinit var mEditHeartbeatTime: EditText

    /**
     * Every lateinit field must be bound here before initUiData runs, because initUiData touches
     * all of them; reading an unbound lateinit field throws UninitializedPropertyAccessException.
     * The R.id names must exist in activity_call_config, and each view must match its declared
     * widget type, or the cast inside findViewById fails.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_call_config)
        mEditAudioCodecs = findViewById(R.id.evAudioCodecs)
        mSpinnerAudioAecMode = findViewById(R.id.spinnerAudioAecMode)
        mCheckAudioArs = findViewById(R.id.checkAudioArs)
        mEditAudioArsBitrateMax = findViewById(R.id.evAudioArsBitrateMax)
        mEditAudioArsBitrateMin = findViewById(R.id.evAudioArsBitrateMin)
        mCheckAudioRed = findViewById(R.id.checkAudioRed)
        mCheckAudioRxAnr = findViewById(R.id.checkAudioRxAnr)
        mCheckAudioRtx = findViewById(R.id.checkAudioRtx)
        mCheckAudioRxAgc = findViewById(R.id.checkAudioRxAgc)
        mCheckAudioQosAec = findViewById(R.id.checkAudioQosAec)
        mCheckAudioQosAnr = findViewById(R.id.checkAudioQosAnr)
        mCheckAudioQosAgc = findViewById(R.id.checkAudioQosAgc)
        mCheckAudioQosVad = findViewById(R.id.checkAudioQosVad)
        mEditAudioPacketTime = findViewById(R.id.edtAudioPacketTime)
        mEditVideoCodecs = findViewById(R.id.evVideoCodecs)
        mEditVideoRecvWidth = findViewById(R.id.evVideoRecvWidth)
        mEditVideoRecvHeight = findViewById(R.id.evVideoRecvHeight)
        mEditVideoSendWidth = findViewById(R.id.evVideoSendWidth)
        mEditVideoSendHeight = findViewById(R.id.evVideoSendHeight)
        mEditVideoFirstBitrate = findViewById(R.id.evVideoFirstBitrate)
        mEditVideoSendFramerate = findViewById(R.id.evVideoSendFramerate)
        mCheckVideoArs = findViewById(R.id.checkVideoArs)
        mEditVideoArsBitrateMax = findViewById(R.id.evVideoArsBitrateMax)
        mEditVideoArsBitrateMin = findViewById(R.id.evVideoArsBitrateMin)
        mEditVideoArsFramerateMax = findViewById(R.id.evVideoArsFramerateMax)
        mEditVideoArsFramerateMin = findViewById(R.id.evVideoArsFramerateMin)
        mCheckVideoRedFec = findViewById(R.id.checkVideoRedFec)
        mCheckVideoRecvFullScreen = findViewById(R.id.checkVideoRecvFullScreen)
        mCheckVideoSmallNalu = findViewById(R.id.checkVideoSmallNalu)
        mCheckVideoResolutionControl = findViewById(R.id.checkVideoResolutionControl)
        mEditVideoKeyPeriod = findViewById(R.id.edtVideoKeyPeriod)
        mEditHeartbeatTime = findViewById(R.id.edtHeartbeatTime)
        mEditAudioQosAgcGain = findViewById(R.id.edtAudioQosAgcGain)
        // Loads the current configuration into the form, so the user edits the values already in
        // use rather than blank fields.
        initUiData(JCCommonUtils.getCallMediaConfig(this))
    }

    /**
     * 初始化Ui选项
     */
    private fun initUiData(mediaConfig: JCCall.MediaConfig) {
        // Numeric settings are written as decimal text with toString, so onSaveCallParam can parse
        // them back with Integer.valueOf. For example, a bitrate of 800 becomes "800" and is
        // stored again as 800 when left unchanged.
        mEditAudioCodecs.setText(mediaConfig.audioEnableCodecs)
        // audioAecMode is used directly as the spinner position, and saving stores
        // selectedItemPosition. The order of the spinner entries must therefore match the mode
        // numbering, and a value outside the entry range cannot be shown correctly.
        mSpinnerAudioAecMode.setSelection(mediaConfig.audioAecMode)
        mCheckAudioArs.isChecked = mediaConfig.audioArsEnable
        mEditAudioArsBitrateMax.setText(mediaConfig.audioArsBitrateMax.toString())
        mEditAudioArsBitrateMin.setText(mediaConfig.audioArsBitrateMin.toString())
        mCheckAudioRed.isChecked = mediaConfig.audioRed
        mCheckAudioRxAnr.isChecked = mediaConfig.audioRxAnr
        mCheckAudioRtx.isChecked = mediaConfig.audioRtx
        mCheckAudioRxAgc.isChecked = mediaConfig.audioRxAgc
        mCheckAudioQosAec.isChecked = mediaConfig.audioQosAec
        mCheckAudioQosAnr.isChecked = mediaConfig.audioQosAnr
        mCheckAudioQosAgc.isChecked = mediaConfig.audioQosAgc
        mCheckAudioQosVad.isChecked = mediaConfig.audioQosVad
        mEditAudioPacketTime.setText(mediaConfig.audioPacketTime.toString())
        mEditAudioQosAgcGain.setText(mediaConfig.audioQosAgcGain.toString())
        mEditVideoCodecs.setText(mediaConfig.videoEnableCodecs)
        mEditVideoRecvWidth.setText(mediaConfig.videoResolutionRecvWidth.toString())
        mEditVideoRecvHeight.setText(mediaConfig.videoResolutionRecvHeight.toString())
        mEditVideoSendWidth.setText(mediaConfig.videoResolutionSendWidth.toString())
        mEditVideoSendHeight.setText(mediaConfig.videoResolutionSendHeight.toString())
        mEditVideoFirstBitrate.setText(mediaConfig.videoBitrate.toString())
        mEditVideoSendFramerate.setText(mediaConfig.videoSendFramerate.toString())
        mCheckVideoArs.isChecked = mediaConfig.videoArsEnable
        mEditVideoArsBitrateMax.setText(mediaConfig.videoArsBitrateMax.toString())
        mEditVideoArsBitrateMin.setText(mediaConfig.videoArsBitrateMin.toString())
        mEditVideoArsFramerateMax.setText(mediaConfig.videoArsFramerateMax.toString())
        mEditVideoArsFramerateMin.setText(mediaConfig.videoArsFramerateMin.toString())
        mCheckVideoRedFec.isChecked = mediaConfig.videoRedFec
        mCheckVideoRecvFullScreen.isChecked = mediaConfig.videoRecvFullScreen
        mCheckVideoSmallNalu.isChecked = mediaConfig.videoSmallNalu
        mCheckVideoResolutionControl.isChecked = mediaConfig.videoResolutionControl
        mEditVideoKeyPeriod.setText(mediaConfig.videoKeyPeriod.toString())
        mEditHeartbeatTime.setText(mediaConfig.heartbeatTime.toString())
    }

    /**
     * 显示Call生效中的配置参数
     */
    fun onShowCallParam(view: View) {
        // The dialog shows the configuration read fresh from JCCommonUtils, not the form contents,
        // so edits that have not been saved yet do not appear in it. Its text is whatever
        // MediaConfig.toString produces.
        val builder = AlertDialog.Builder(this)
        val mediaConfig = JCCommonUtils.getCallMediaConfig(this)
        builder.setMessage(mediaConfig.toString())
        builder.setCancelable(true)
        builder.show()
    }

    /**
     * 保存Call配置参数，并发送配置更新事件
     */
    fun onSaveCallParam(view: View?) {
        // Each value is stored as soon as it is read, so there is no all-or-nothing save. If a
        // later field fails to parse, the keys before it stay written and the update event is not
        // posted. Example: an empty receive-width box makes Integer.valueOf("") throw. By then all
        // audio keys and videoEnableCodecs are already stored, and the toast appears.
        try {
            SPUtils.put(this, "audioEnableCodecs", mEditAudioCodecs.text.toString())
            SPUtils.put(this, "audioAecMode", mSpinnerAudioAecMode.selectedItemPosition)
            SPUtils.put(this, "audioArsEnable", mCheckAudioArs.isChecked)
            // Integer.valueOf accepts only an optional sign followed by decimal digits within Int
            // range. An empty box, spaces, a decimal point or a value such as 3000000000 throws
            // NumberFormatException, which the catch below handles.
            var value = Integer.valueOf(mEditAudioArsBitrateMax.text.toString())
            SPUtils.put(this, "audioArsBitrateMax", value)
            value = Integer.valueOf(mEditAudioArsBitrateMin.text.toString())
            SPUtils.put(this, "audioArsBitrateMin", value)
            SPUtils.put(this, "audioRed", mCheckAudioRed.isChecked)
            SPUtils.put(this, "audioRxAnr", mCheckAudioRxAnr.isChecked)
            SPUtils.put(this, "audioRtx", mCheckAudioRtx.isChecked)
            SPUtils.put(this, "audioRxAgc", mCheckAudioRxAgc.isChecked)
            SPUtils.put(this, "audioQosAec", mCheckAudioQosAec.isChecked)
            SPUtils.put(this, "audioQosAnr", mCheckAudioQosAnr.isChecked)
            SPUtils.put(this, "audioQosAgc", mCheckAudioQosAgc.isChecked)
            SPUtils.put(this, "audioQosVad", mCheckAudioQosVad.isChecked)
            value = Integer.valueOf(mEditAudioPacketTime.text.toString())
            SPUtils.put(this, "audioPacketTime", value)
            value = Integer.valueOf(mEditAudioQosAgcGain.text.toString())
            // The stored key is callAudioQosAgcGain, not audioQosAgcGain like the config field.
            // Any code that reads this setting back must use the same key string.
            SPUtils.put(this, "callAudioQosAgcGain", value)

            // The codec list is stored exactly as typed, with no parsing or checking, unlike the
            // numeric fields around it.
            SPUtils.put(this, "videoEnableCodecs", mEditVideoCodecs.text.toString())
            value = Integer.valueOf(mEditVideoRecvWidth.text.toString())
            SPUtils.put(this, "videoResolutionRecvWidth", value)
            value = Integer.valueOf(mEditVideoRecvHeight.text.toString())
            SPUtils.put(this, "videoResolutionRecvHeight", value)
            value = Integer.valueOf(mEditVideoSendWidth.text.toString())
            SPUtils.put(this, "videoResolutionSendWidth", value)
            value = Integer.valueOf(mEditVideoSendHeight.text.toString())
            SPUtils.put(this, "videoResolutionSendHeight", value)
            value = Integer.valueOf(mEditVideoFirstBitrate.text.toString())
            SPUtils.put(this, "videoBitrate", value)
            value = Integer.valueOf(mEditVideoSendFramerate.text.toString())
            SPUtils.put(this, "videoSendFramerate", value)
            SPUtils.put(this, "videoArsEnable", mCheckVideoArs.isChecked)
            value = Integer.valueOf(mEditVideoArsBitrateMax.text.toString())
            SPUtils.put(this, "videoArsBitrateMax", value)
            value = Integer.valueOf(mEditVideoArsBitrateMin.text.toString())
            SPUtils.put(this, "videoArsBitrateMin", value)
            value = Integer.valueOf(mEditVideoArsFramerateMax.text.toString())
            SPUtils.put(this, "videoArsFramerateMax", value)
            value = Integer.valueOf(mEditVideoArsFramerateMin.text.toString())
            SPUtils.put(this, "videoArsFramerateMin", value)
            SPUtils.put(this, "videoRedFec", mCheckVideoRedFec.isChecked)
            SPUtils.put(this, "videoRecvFullScreen", mCheckVideoRecvFullScreen.isChecked)
            SPUtils.put(this, "videoSmallNalu", mCheckVideoSmallNalu.isChecked)
            SPUtils.put(this, "videoResolutionControl", mCheckVideoResolutionControl.isChecked)
            value = Integer.valueOf(mEditVideoKeyPeriod.text.toString())
            SPUtils.put(this, "videoKeyPeriod", value)
            value = Integer.valueOf(mEditHeartbeatTime.text.toString())
            // The heartbeat is also stored under a call-prefixed key, callHeartbeatTime, not under
            // the heartbeatTime field name used in initUiData.
            SPUtils.put(this, "callHeartbeatTime", value)
            // The event is reached only after every put above has succeeded, so subscribers are
            // told about a complete save. A failed save stores part of the values without any
            // event.
            EventBus.getDefault().post(JCCommonEvent(JCCommonEvent.ConfigUpdate(this)))
        } catch (e: Exception) {
            // Any exception from parsing or storing ends up here. It shows a short error toast and
            // leaves the values already stored in place, without undoing them.
            Toast.makeText(this, "输入参数异常", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 快速配置360P分辨率
     */
    fun on360PMode(view: View) {
        // The mode number is stored before the save, so callMediaMode changes even if the save
        // below fails. The preset is shown in the form first and then saved by reading the form
        // back. The null argument is accepted because onSaveCallParam takes a nullable View.
        SPUtils.put(this, "callMediaMode", 0)
        // Mode 0 selects the 360P preset from JCCall.MediaConfig.generateByMode. Each preset
        // handler below stores and generates the same mode number.
        val mediaConfig = JCCall.MediaConfig.generateByMode(0)
        initUiData(mediaConfig)
        onSaveCallParam(null)
    }

    /**
     * 快速配置720P分辨率
     */
    fun on720PMode(view: View) {
        // The 720P preset uses mode 1 and follows the same store, generate, fill and save order as
        // the 360P handler.
        SPUtils.put(this, "callMediaMode", 1)
        val mediaConfig = JCCall.MediaConfig.generateByMode(1)
        initUiData(mediaConfig)
        onSaveCallParam(null)
    }

    /**
     * 设置硬件小模式
     */
    fun onHardwardSmall(view: View) {
        // The small hardware preset uses mode 2. Calling initUiData before onSaveCallParam
        // matters, because the save reads the widgets, not the generated config.
        SPUtils.put(this, "callMediaMode", 2)
        val mediaConfig = JCCall.MediaConfig.generateByMode(2)
        initUiData(mediaConfig)
        onSaveCallParam(null)
    }

    /**
     * 设置硬件大模式
     */
    fun onHardwardLarge(view: View) {
        // The large hardware preset uses mode 3. Because saving goes back through the form text,
        // every preset value passes the same Integer.valueOf parsing as manual input.
        SPUtils.put(this, "callMediaMode", 3)
        val mediaConfig = JCCall.MediaConfig.generateByMode(3)
        initUiData(mediaConfig)
        onSaveCallParam(null)
    }

    /**
     * 设置IOT大模式
     */
    fun onIOTLarge(view: View) {
        // The large IOT preset uses mode 4. After the save, the preset values are also stored as
        // individual keys, not only as the mode number.
        SPUtils.put(this, "callMediaMode", 4)
        val mediaConfig = JCCall.MediaConfig.generateByMode(4)
        initUiData(mediaConfig)
        onSaveCallParam(null)
    }

    /**
     * 设置IOT小模式
     */
    fun onIOTSmall(view: View) {
        // The small IOT preset uses mode 5, with the same store-then-save order as the other
        // preset handlers.
        SPUtils.put(this, "callMediaMode", 5)
        val mediaConfig = JCCall.MediaConfig.generateByMode(5)
        initUiData(mediaConfig)
        onSaveCallParam(null)
    }

    /**
     * Mode 6 selects the SIP preset. Like the other preset handlers, it refills the form and saves
     * it in one step, which overwrites any unsaved manual edits.
     */
    fun onSip(view: View) {
        SPUtils.put(this, "callMediaMode", 6)
        val mediaConfig = JCCall.MediaConfig.generateByMode(6)
        initUiData(mediaConfig)
        onSaveCallParam(null)
    }

    /**
     * Closes the screen without saving, so edits made since the last save are lost.
     */
    fun onClose(view: View) {
        finish()
    }
}
