/*
 * Lets the user pass Wi‑Fi credentials to a camera by sound, then binds that camera through the
 * VMS SDK. When the view is bound, it reads the QR number from the arguments and wires up the
 * views. It also listens for Wi‑Fi changes so the SSID field and any stored password are refilled.
 * The config button checks the input, then plays an SDK-generated audio clip while it requests
 * smart config. Success chains into QR binding and then into moving the device, with each SDK
 * callback switching to the UI thread. The flow ends by returning RESULT_OK and popping. The
 * shared AudioTrack is released before each new clip, after smart config succeeds, and on detach.
 */
package com.brirolor.smarthome.page.machinemanage.cameraedit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.AudioFormat
import android.media.AudioManager
import android.media.AudioTrack
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView

import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment
import com.brirolor.code.receiver.NetBroadcastReceiver
import com.brirolor.code.utils.NetWorkUtil
import com.brirolor.code.utils.SharedPreUtils
import com.brirolor.smarthome.R
import com.brirolor.smarthome.ui.CustomToolBar
import com.brirolor.tplinkcamera.utils.TPSdkUtil
import com.brirolor.util.LoadingUtil
import com.tplink.vmscloudsdk.cloudctx.VMSReqListener
import com.tplink.vmscloudsdk.cloudctx.VMSSDKResponse

class TpLinkWifiConnectFragment : SwipeBackBaseFragment(), View.OnClickListener {
    //二维码编号
    private var qrNumber:String = ""
    /**
     * Cleaned SSID of the connected network, or empty when none is known; the config button is
     * gated on this field, not on the editable text box.
     */
    private var ssid:String = ""
    private lateinit var toolBal: CustomToolBar
    private lateinit var vgSwitchWifi: ViewGroup
    private lateinit var edtCurrentWifi: EditText
    private lateinit var edtWifiPsw: EditText
    private lateinit var cbShowHidePsw: CheckBox
    private lateinit var btnConfig: Button
    private lateinit var btnLastPage: Button
    private lateinit var imvDelete: ImageView
    /**
     * Holds the single clip currently playing; stopAndReleaseAudio nulls it, so at most one track
     * is alive at a time.
     */
    private var mAudioTrack: AudioTrack? = null
    override fun setLayout()=  R.layout.fragment_tp_link_wifi_connect

    /**
     * The receiver is created and registered here, and onDetach unregisters it; the final
     * checkWifi call fills the fields once without waiting for a broadcast.
     */
    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        getBundle()
        initViews()
        initListeners()
        mNetBroadcastReceiver = NetBroadcastReceiver()
        mNetBroadcastReceiver?.registerThis(context)
        mNetBroadcastReceiver?.setWifiConnectCallBack(object: NetBroadcastReceiver.WifiConnectCallBack{
            override fun onWifiConnected() {
            }

            override fun onWifiDisconnected() {
            }

            override fun onWifiConnectStatusChange() {
                checkWifi()
            }

            override fun onWifiPasswordErr() {

            }
        })
        checkWifi()
    }
    /**
     * The key must match the one written by newInstance; a missing argument leaves qrNumber empty.
     */
    private fun getBundle() {
        arguments?.getString("qrNumber")?.let {
            qrNumber = it
        }
    }

    private fun initViews() {
        toolBal = findView(R.id.toolBal)
        vgSwitchWifi = findView(R.id.vg_switchWifi)
        edtCurrentWifi = findView(R.id.edtCurrentWifi)
        edtWifiPsw = findView(R.id.edt_wifiPsw)
        cbShowHidePsw = findView(R.id.cb_showHidePsw)
        btnConfig = findView(R.id.btn_config)
        btnLastPage = findView(R.id.btn_lastPage)
        imvDelete = findView(R.id.imv_delete)
    }

    private fun initListeners() {
        with(toolBal){
            leftBtn.setOnClickListener(this@TpLinkWifiConnectFragment)
        }
        btnLastPage.setOnClickListener(this)
        btnConfig.setOnClickListener(this)
        vgSwitchWifi.setOnClickListener(this)
        imvDelete.setOnClickListener(this)
        // Shows the clear-password button only while there is text to clear.
        edtWifiPsw.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    imvDelete.visibility = View.VISIBLE
                } else {
                    imvDelete.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        cbShowHidePsw.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                // 设置密码可见
                edtWifiPsw.transformationMethod = HideReturnsTransformationMethod.getInstance()
                // Resetting the transformation method moves the cursor, so it is put back at the
                // end of the text.
                edtWifiPsw.setSelection(edtWifiPsw.text.length)
            } else {
                // 设置密码不可见
                edtWifiPsw.transformationMethod = PasswordTransformationMethod.getInstance()
                edtWifiPsw.setSelection(edtWifiPsw.text.length)
            }
        }
    }

    /**
     * When getWifiInfo returns null, ssid keeps its previous value, so a stale name can remain
     * shown.
     */
    private fun checkWifi() {
        NetWorkUtil.getWifiInfo()?.let {
            ssid = it.ssid
            // The platform wraps SSIDs in quotes, for example "\"Home\"" becomes Home after the
            // two trims.
            if (ssid.startsWith("\"")) {
                ssid = ssid.substring(1)
            }
            if (ssid.endsWith("\"")) {
                ssid = ssid.substring(0, ssid.length - 1)
            }
            // A placeholder such as "<unknown ssid>" is treated as no network.
            if (ssid.contains("unknown ssid")) {
                ssid = ""
            }
        }
        if (ssid.isEmpty()) {
            setWifiName("无")
            edtWifiPsw.setText("")
        } else {
            setWifiName(ssid)
            setWifiPsw(ssid)
        }
    }

    /**
     * 设置wifi名称
     */
    private fun setWifiName(wifiName: String) {
        // The field is enabled only while it shows the "无" placeholder, which lets the user type
        // an SSID by hand when no network is detected.
        edtCurrentWifi.isEnabled =  "无" == wifiName
        edtCurrentWifi.setText(wifiName)
    }

    /**
     * 设置wifi密码
     */
    private fun setWifiPsw(ssid: String) {
        // Looks up a password saved under the key "SSID_" plus the name; a missing entry leaves
        // whatever the user already typed.
        if (ssid.isNotEmpty()) {
            val psw = SharedPreUtils.getString("SSID_$ssid")
            if (psw != null) {
                edtWifiPsw.setText(psw)
            }
        }
    }

    /**
     * 声波配网：播放由wifi信息生成的音频，并同时发起配网请求
     */
    private fun soundWaveConfigNetwork() {
        // audioData stays null if the SDK context or its devAddContext is absent; the later !!
        // then throws inside the try, and the user sees the failure toast.
        var audioData: ByteArray? = null
        val vmssdkContext = TPSdkUtil.getVmssdkContextOrNull()
        vmssdkContext?.devAddContext?.let {
            val ssid = edtCurrentWifi.text.toString()
            val wifiPsw = edtWifiPsw.text.toString()
            audioData = it.audioConfigGenerator(1, ssid, wifiPsw, qrNumber, 1)
        }
        // Below API 23 the clip gets REDUNDANCY extra bytes, which a new ByteArray fills with
        // zeros; the original bytes are copied to the front.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M && audioData != null) {
            val copyOfRange = audioData!!.copyOfRange(0, audioData!!.size)
            audioData = ByteArray(copyOfRange.size + REDUNDANCY)
            System.arraycopy(copyOfRange, 0, audioData, 0, copyOfRange.size)
        }
        try {
            // Releases any track left over from an earlier tap before a new one is built.
            stopAndReleaseAudio()
            val audioBufferSize = audioData!!.size
            // In MODE_STATIC the buffer size must hold the whole clip, and the data must be
            // written before play().
            mAudioTrack = AudioTrack(AudioManager.STREAM_MUSIC, 16000,
                    AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT,
                    audioBufferSize, AudioTrack.MODE_STATIC)
            mAudioTrack?.write(audioData!!, 0, audioData!!.size)
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // The marker counts 16‑bit mono frames, that is bytes × 8 / 16. For example, 32000
                // real bytes give 16000 frames, or one second at 16000 Hz; the padded 32100 bytes
                // still give 16000 because the padding is excluded.
                mAudioTrack?.notificationMarkerPosition = (audioData!!.size - REDUNDANCY) * 8 / 16
            } else {
                mAudioTrack?.notificationMarkerPosition = audioData!!.size * 8 / 16
            }
            val audioManager = activity?.getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            val maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            // Raises quiet playback to half volume. For example, with max 15 the target is 7
            // (integer division), so a current volume of 5 becomes 7 and a current volume of 10 is
            // left alone.
            if (curVolume < maxVolume / 2) {
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, maxVolume / 2, AudioManager.FLAG_PLAY_SOUND)
            }
            mAudioTrack?.play()
            // The smart‑config request starts right after playback begins, so the camera can
            // listen while the SDK waits up to TIME_OUT.
            smartConfig()
        } catch (e: Exception) {
            e.printStackTrace()
            showShort("声波配网启动失败，请重试")
            stopAndReleaseAudio()
        }
    }

    private fun smartConfig() {
        // The loading dialog stays up through registration and is closed only by the failure
        // branch here or by registerDeviceToTpLink.
        LoadingUtil.showLoadingDialog(context,false)
        val vmssdkContext = TPSdkUtil.getVmssdkContextOrNull()
        vmssdkContext?.let {
            it.devAddContext?.let {devAdd->
                devAdd.reqSmartConfig("374", qrNumber, edtCurrentWifi.text.toString(), edtWifiPsw.text.toString(), TIME_OUT, object : VMSReqListener<Void> {
                    // SDK callbacks may arrive off the main thread, so all view work is posted
                    // with runOnUiThread.
                    override fun callBack(response: VMSSDKResponse<Void>): Int {
                        activity?.runOnUiThread {
                            if (response.errCode == 0) {
                                //注册平台
                                registerDeviceToTpLink()
                                stopAndReleaseAudio()
                            } else {
                                showTipDialog("配网失败，请确认机身码是否正确、WiFi密码是否正确、路由器能否连接外网",false)
                                LoadingUtil.stopLoadingDialog()
                                Log.e(TAG,"连接wifi失败："+response.errCode)
                            }
                        }
                        return 0
                    }
                })
            }
        }

    }

    /**
     * 将设备注册到TP-Link平台
     */
    private fun registerDeviceToTpLink() {
        // Binds the device by QR number; the data returned on success is used as the device ID for
        // the move request.
        TPSdkUtil.reqDevBindByQRCode(qrNumber, object : VMSReqListener<String> {
            override fun callBack(response: VMSSDKResponse<String>): Int {
                // The loading dialog is closed for every outcome before the error code is
                // examined.
                activity?.runOnUiThread {
                    LoadingUtil.stopLoadingDialog()
                }
                // Code 0 continues with the move request, -10 is treated as already registered and
                // finishes with a result, and any other code only reports the error.
                when (response.errCode) {
                    0 -> {
                        Log.i(TAG,"注册平台成功，看看设备ID："+response.data)
                        val deviceIds = arrayOf(response.data)
                        val vmssdkContext = TPSdkUtil.getVmssdkContextOrNull()
                        vmssdkContext?.let {
                            it.devAddContext?.let {devAdd->
                                devAdd.reqMoveDeviceUnderProjectAndReigon(deviceIds, "374", "591", object : VMSReqListener<Void> {
                                    override fun callBack(response: VMSSDKResponse<Void>): Int {
                                        activity?.runOnUiThread {
                                            if (response.errCode == 0) {
                                                showLong("配网成功！")
                                                setResult()
                                                Log.i(TAG,"移动区域成功")
                                            } else {
                                                showLong("移动区域失败："+response.errCode)
                                                Log.e(TAG,"移动区域失败"+response.errCode)
                                            }
                                        }
                                        return 0
                                    }
                                })
                            }
                        }
                    }
                    // 设备已注册过
                    -10 ->{
                        activity?.runOnUiThread {
                            showLong("该摄像机已成功联网，可以直接添加使用")
                            setResult()
                        }
                        Log.i(TAG,"已经注册过了："+response.errCode)
                    }
                    else -> {
                        activity?.runOnUiThread {
                            showLong("注册平台失败："+response.errCode)
                        }
                        Log.e(TAG,"注册平台失败："+response.errCode)
                    }
                }
                return 0
            }


        })
    }

    /**
     * 释放音频
     */
    private fun stopAndReleaseAudio() {
        // Safe to call repeatedly, because the null check and the reset to null make a second call
        // do nothing.
        if (mAudioTrack != null) {
            mAudioTrack!!.stop()
            mAudioTrack!!.release()
            mAudioTrack = null
        }
    }

    override fun onClick(v: View) {
        when(v.id){
            // The toolbar button's ID is read at run time, so it is compared as a value rather
            // than as a resource constant.
            toolBal.leftBtn.id -> pop()
            R.id.btn_lastPage -> pop()
            R.id.btn_config -> {
                val wifiNamePassword = edtWifiPsw.text.toString()
                val ssidLen = ssid.length
                // Both a detected SSID and a non-empty password are required; a missing SSID is
                // reported before a missing password.
                if (wifiNamePassword.isNotEmpty()&&ssidLen>0) {
                    soundWaveConfigNetwork()
                } else if (ssidLen ==0 ) {
                    showShort("请连接WiFi")
                }else{
                    showShort("请输入WiFi密码")
                }
            }
            R.id.imv_delete -> edtWifiPsw.setText("")
            // Opens the system Wi‑Fi settings; returning with a new connection is picked up
            // through the receiver's status-change callback.
            R.id.vg_switchWifi -> startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
        }
    }

    private var mNetBroadcastReceiver: NetBroadcastReceiver? = null

    /**
     * Undoes the registration done in onBindView and stops any clip still playing.
     */
    override fun onDetach() {
        super.onDetach()
        mNetBroadcastReceiver?.unRegisterThis(context)
        stopAndReleaseAudio()
    }

    /**
     * Hands RESULT_OK to the fragment that opened this one, then leaves the page.
     */
    internal fun setResult(){
        setFragmentResult(Activity.RESULT_OK, null)
        pop()
    }

    companion object {
        /**
         * Passed to reqSmartConfig as its timeout argument.
         */
        private const val TIME_OUT = 120
        // 低版本系统在音频数据末尾追加100个空白字节
        private const val REDUNDANCY = 100


        /**
         * Stores the QR number under the same "qrNumber" key that getBundle reads.
         */
        fun newInstance(qrNumber: String):TpLinkWifiConnectFragment {
            val args = Bundle()
            args.putString("qrNumber", qrNumber)
            val fragment = TpLinkWifiConnectFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
