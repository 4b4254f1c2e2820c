/*
 * Lets the user add, edit or delete a TP-Link camera record, and format its SD card, from one
 * form. getBundle reads the mode and a Machine from the arguments, then initViews fills or locks
 * the form. Every click goes through onClick. In add mode, confirming validates the form, logs
 * into the camera SDK and resolves the typed serial into a device ID; only then does it POST the
 * Machine. Edit mode skips the SDK and sends a PUT, while the SD-card format path reuses the same
 * SDK lookup. Successful saves and deletes post two EventData messages on EventBus.
 */
package com.brirolor.smarthome.page.machinemanage.cameraedit

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.google.gson.Gson
import com.brirolor.code.http.RestClient
import com.brirolor.code.mvp.view.PermissionBaseActivity
import com.brirolor.code.mvp.view.base.SwipeBackBaseFragment
import com.brirolor.code.ui.dialog.TipDialog
import com.brirolor.global.bean.Machine
import com.brirolor.global.bean.MachineData
import com.brirolor.global.eventbus.EventData
import com.brirolor.global.resultcallback.ResultData3CallBack
import com.brirolor.global.zxing.CaptureActivity
import com.brirolor.smarthome.R
import com.brirolor.smarthome.page.machinemanage.machinelist.MachineManagerFragment
import com.brirolor.smarthome.ui.CustomToolBar
import com.brirolor.tplinkcamera.utils.ITPLoginForPreviewToken
import com.brirolor.tplinkcamera.utils.TPSdkUtil
import com.brirolor.util.LoadingUtil
import com.tplink.vmscloudsdk.cloudctx.VMSReqListener
import com.tplink.vmscloudsdk.cloudctx.VMSSDKResponse

import kotlin.jvm.JvmStatic

import me.yokeyword.fragmentation.ISupportFragment

import org.greenrobot.eventbus.EventBus

class TpLinkCameraEditFragment : SwipeBackBaseFragment(), View.OnClickListener {

    /**
     * TYPE_ADD and TYPE_EDIT are the only modes initViews and onClick act on.
     */
    companion object {
        const val TYPE_ADD = 0
        const val TYPE_EDIT = 1
        @JvmStatic
        fun newInstance(type: Int, camera: Machine): TpLinkCameraEditFragment {
            val args = Bundle()
            args.putInt("type", type)
            args.putSerializable("camera", camera)
            val fragment = TpLinkCameraEditFragment()
            fragment.arguments = args
            return fragment
        }

        /**
         * Links the scanner activity's result to onActivityResult, which ignores any other request
         * code.
         */
        private const val REQUEST_CODE_SCAN = 101
    }

    private lateinit var toolBal: CustomToolBar
    private lateinit var etName: EditText
    private lateinit var etPw: EditText
    private lateinit var etNumber: EditText
    private lateinit var ivScan: ImageView
    private lateinit var ivSearch: ImageView
    private lateinit var etUserName: EditText
    /**
     * Defaults to 0, which equals TYPE_ADD, until getBundle overwrites it.
     */
    private var type: Int = 0
    /**
     * Assigned in getBundle; reading it earlier throws because it is lateinit.
     */
    private lateinit var mCamera: Machine
    override fun setToolBar(): Toolbar {
        return toolBal.toolBar
    }

    override fun setLayout(): Any {
        return R.layout.fragment_tp_link_camera_edit
    }

    override fun onBindView(savedInstanceState: Bundle?, rootView: View) {
        // getBundle must run first because initViews reads type and mCamera, and initListeners
        // needs the views initViews looked up.
        getBundle()
        initViews()
        initListeners()
    }

    private fun initViews() {
        toolBal = findView(R.id.toolBal)
        val vgUid: ViewGroup = findView(R.id.vg_uid)
        ivScan = findView(R.id.imv_scan)
        ivSearch = findView(R.id.imv_search)
        etName = findView(R.id.edt_name)
        etNumber = findView(R.id.edt_number)
        etUserName = findView(R.id.edt_userName)
        etPw = findView(R.id.edt_password)
        // A type other than the two constants skips both branches, leaving the title unset and the
        // fields empty.
        if (type == TYPE_ADD) {
            toolBal.setTitle("添加监控")
            // With the right button hidden, deleteCamera can only be reached in edit mode.
            toolBal.rightBtn.visibility = View.GONE
        } else if (type == TYPE_EDIT) {
            toolBal.setTitle("编辑监控")
            etName.setText(mCamera.deviceName)
            etNumber.setText(mCamera.deviceId)
            etUserName.setText(mCamera.userName)
            etPw.transformationMethod = PasswordTransformationMethod.getInstance()
            etPw.setText(mCamera.devicePwd)
            // The serial field is locked and scan and search are hidden, because editCamera never
            // copies etNumber back and the stored device ID stays as loaded.
            etNumber.isEnabled = false
            ivSearch.visibility = View.GONE
            ivScan.visibility = View.GONE
            // If the fragment has no context, the background is set to null.
            vgUid.background = context?.let { ContextCompat.getDrawable(it, R.drawable.shape_circle_edit_disable_bg) }
        }
    }

    private fun getBundle() {
        // Missing arguments fall back to add mode and a fresh Machine.
        type = arguments?.getInt("type") ?: 0
        mCamera = (arguments?.getSerializable("camera") ?: Machine()) as Machine
    }

    private fun initListeners() {
        toolBal.leftBtn.setOnClickListener(this)
        toolBal.rightBtn.setOnClickListener(this)
        ivScan.setOnClickListener(this)
        ivSearch.setOnClickListener(this)
        findView<View>(R.id.tv_set_wifi).setOnClickListener(this)
        findView<View>(R.id.btn_confirm).setOnClickListener(this)
        findView<TextView>(R.id.tv_formatSdCard).setOnClickListener(this)
    }

    /**
     * Checks name, serial, user name and password in that order, and stops at the first empty one
     * with a single toast. Only emptiness is tested, so a field holding just spaces passes.
     */
    private fun checkForm(): Boolean {
        if (TextUtils.isEmpty(etName.text.toString())) {
            showShort("名称不能为空")
            return false
        }
        if (TextUtils.isEmpty(etNumber.text.toString())) {
            showShort("机身码不能为空")
            return false
        }
        if (TextUtils.isEmpty(etUserName.text.toString())) {
            showShort("用户名不能为空")
            return false
        }
        if (TextUtils.isEmpty(etPw.text.toString())) {
            showShort("密码不能为空")
            return false
        }
        return true
    }

    /**
     * Opens the loading dialog. Every failure branch here closes it; on success, formatSdCard
     * closes it or addCamera's request takes over. The caller passes isFormatSdCard as true from
     * the format dialog and false from the add-mode confirm.
     */
    private fun reqDeviceIdAndNext(isFormatSdCard: Boolean) {
        LoadingUtil.showLoadingDialog(context)
        val deviceSN = etNumber.text.toString()
        // The serial is trimmed before TPSdkUtil formats it for the lookup.
        val qrNumber = TPSdkUtil.formatQrNumber(deviceSN.trim())
        TPSdkUtil.getSessionId(object : ITPLoginForPreviewToken {
            override fun onLoginSuccess() {
                val vmssdkContext = TPSdkUtil.getVmssdkContextOrNull()
                if (vmssdkContext != null) {
                    // The code string and the formatted serial are passed to the SDK as they are.
                    // The reply is handled on the UI thread because it touches views and the
                    // dialog.
                    vmssdkContext.reqGetDeviceIDByQRCode("374", qrNumber, object : VMSReqListener<String> {
                        override fun callBack(vmssdkResponse: VMSSDKResponse<String>?): Int {
                            activity?.runOnUiThread {
                                // Success needs both errCode 0 and a non-blank ID. addCamera does
                                // not receive the resolved ID; it saves the trimmed text from
                                // etNumber.
                                if (vmssdkResponse!!.errCode == 0 && !vmssdkResponse.data.isNullOrBlank()) {
                                    if (isFormatSdCard)
                                        formatSdCard(vmssdkResponse.data)
                                    else
                                        addCamera()
                                } else {
                                    showLong("获取设备ID失败，请检查机身码是否正确，或先给摄像机配网")
                                    LoadingUtil.stopLoadingDialog()
                                }
                            }
                            return 0
                        }
                    })
                } else {
                    // Without an SDK context the dialog is closed and no message is shown.
                    LoadingUtil.stopLoadingDialog()
                }
            }

            override fun onLoginFailure(err: String?) {
                showLong(err)
                LoadingUtil.stopLoadingDialog()
            }
        })
    }

    internal fun formatSdCard(deviceId: String) {
        // Receives the ID resolved by reqDeviceIdAndNext. The argument strings go to the SDK
        // unchanged.
        TPSdkUtil.getVmssdkContextOrNull()?.reqFormatSD(deviceId, "0", true, "1", object : VMSReqListener<Void> {
            override fun callBack(response: VMSSDKResponse<Void>?): Int {
                activity?.runOnUiThread {
                    LoadingUtil.stopLoadingDialog()
                    // For example, an errCode of -10 gives the offline-or-no-SD-card message,
                    // while 5 would show "格式化SD卡失败 5".
                    when (response!!.errCode) {
                        0 -> showShort("格式化SD卡成功")
                        -10 -> showShort("格式化SD卡失败 摄像机离线或没有检测到SD卡")
                        else -> showShort("格式化SD卡失败 ${response.errCode}")
                    }
                }
                return 0
            }
        })
    }

    internal fun addCamera() {
        // The name and device ID are trimmed, but the user name and password are kept exactly as
        // typed.
        mCamera.deviceName = etName.text.toString().trim()
        mCamera.deviceId = etNumber.text.toString().trim()
        mCamera.userName = etUserName.text.toString()
        mCamera.devicePwd = etPw.text.toString()
        val data = MachineData()
        // The same type "3" goes into the add and edit bodies and the delete parameters, all on
        // one endpoint.
        data.type = "3"
        data.data = mCamera
        val toJson = Gson().toJson(data)
        RestClient.builder()
                .url("/smarthome/api/device")
                .loading(context)
                .raw(toJson)
                .exitPageAutoCancel(this)
                .callback(object : ResultData3CallBack<String>(String::class.java) {
                    override fun onSuccess(data: String) {
                        // Returns to the machine list as a single task, then notifies subscribers
                        // with events 10 and 1.
                        start(MachineManagerFragment(), ISupportFragment.SINGLETASK)
                        EventBus.getDefault().post(EventData(10, null))
                        EventBus.getDefault().post(EventData(1, null))
                    }

                    override fun onFail(code: Int, err: String) {
                        showShort("请求失败: $err")
                        // Closes the dialog that reqDeviceIdAndNext opened, because this path
                        // never reaches a success screen.
                        LoadingUtil.stopLoadingDialog()
                    }
                })
                .build()
                .post()
    }

    /**
     * 编辑摄像机
     */
    private fun editCamera() {
        // Validates first, then sends the same body shape as addCamera with PUT. The device ID is
        // left out of the copy, so the loaded value is sent.
        if (checkForm()) {
            mCamera.deviceName = etName.text.toString().trim()
            mCamera.userName = etUserName.text.toString()
            mCamera.devicePwd = etPw.text.toString()
            val data = MachineData()
            data.type = "3"
            data.data = mCamera
            val toJson = Gson().toJson(data)
            RestClient.builder()
                    .url("/smarthome/api/device")
                    .loading(context)
                    .raw(toJson)
                    .exitPageAutoCancel(this)
                    .callback(object : ResultData3CallBack<String>(String::class.java) {
                        override fun onSuccess(data: String) {
                            // Pops only while the fragment is still alive, but the events are
                            // posted either way.
                            if (isAlive)
                                pop()
                            EventBus.getDefault().post(EventData(10, null))
                            EventBus.getDefault().post(EventData(1, null))
                        }

                        override fun onFail(code: Int, err: String) {
                            showShort("请求失败: $err")
                        }
                    })
                    .build()
                    .put()
        }
    }

    /**
     * 删除摄像机
     */
    private fun deleteCamera() {
        // Sends the record id and type as parameters with a DELETE request, and handles the result
        // the same way as editCamera.
        RestClient.builder()
                .loading(context)
                .url("/smarthome/api/device")
                .param("id", mCamera.id)
                .param("type", "3")
                .exitPageAutoCancel(this)
                .callback(object : ResultData3CallBack<String>(String::class.java) {
                    override fun onSuccess(data: String) {
                        if (isAlive)
                            pop()
                        EventBus.getDefault().post(EventData(10, null))
                        EventBus.getDefault().post(EventData(1, null))
                    }

                    override fun onFail(code: Int, err: String) {
                        showShort("请求失败: $err")
                    }
                })
                .build()
                .delete()
    }

    /**
     * 检查是不是输入了错误的摄像机机身码，并弹窗提示
     */
    private fun checkQrCodeIsCorrectAndShow(): Boolean {
        // Returns false and shows the dialog when the serial lacks the "TP1" prefix. For example,
        // "ABC123" returns false, and the dialog's confirm itself opens TpLinkStepFragment.
        // Callers must stop on false or the step page would open twice; "TP1…" returns true and
        // the caller navigates.
        var isOk = true
        val qrCode = etNumber.text.toString().trim()
        if (!qrCode.startsWith("TP1")) {
            isOk = false
            showTipDialog("机身码可能输入错误，是否确定继续？", false, object : TipDialog.TipClickCallBack {
                override fun onConfirm() {
                    start(TpLinkStepFragment.newInstance(etNumber.text.toString().trim()))
                }

                override fun onCancel() {
                }
            })
        }
        return isOk
    }

    override fun onClick(v: View) {
        val id = v.id
        // The toolbar buttons are compared by their runtime ids, while the other views use their
        // layout ids.
        if (id == toolBal.leftBtn.id) {
            pop()
        } else if (id == R.id.tv_formatSdCard) {//格式化SD卡
            // isBlank rejects a serial made only of spaces, unlike the Wi-Fi check below, which
            // only rejects empty text.
            if (etNumber.text.toString().isBlank()) {
                showShort("请先输入机身码")
                return
            }
            showTipDialog("格式化摄像机SD卡会删除SD卡里的回放录像，确定吗？", true, "取消", "确定", object : TipDialog.TipClickCallBack {
                override fun onConfirm() {
                    reqDeviceIdAndNext(true)
                }

                override fun onCancel() {
                }
            })
        } else if (id == toolBal.rightBtn.id) {
            showTipDialog("确定删除该摄像机吗?", true, "取消", "确定", object : TipDialog.TipClickCallBack {
                override fun onConfirm() {
                    deleteCamera()
                }

                override fun onCancel() {

                }
            })
        } else if (id == R.id.btn_confirm) {//确定
            // Add mode validates and resolves the device ID before saving. editCamera runs its own
            // checkForm.
            if (type == TYPE_ADD) {
                if (checkForm()) {
                    reqDeviceIdAndNext(false)
                }
            } else if (type == TYPE_EDIT)
                editCamera()
        } else if (id == R.id.imv_scan) {
            // The scanner opens only after the camera permission is granted; a rejection does
            // nothing.
            checkPermissions(arrayOf(Manifest.permission.CAMERA), object : PermissionBaseActivity.OnPermissionResultListener {
                override fun onAllow() {
                    startActivityForResult(Intent(context, CaptureActivity::class.java), REQUEST_CODE_SCAN)
                }

                override fun onReject() {
                }
            })
        } else if (id == R.id.imv_search) {
            searchAreaCamera()
        } else if (id == R.id.tv_set_wifi) {
            if (TextUtils.isEmpty(etNumber.text)) {
                showShort("请先输入机身码再进行配网")
                return
            }
            // A false result means the dialog now owns navigation, so this branch stops here.
            if (!checkQrCodeIsCorrectAndShow()) return
            //配网
            start(TpLinkStepFragment.newInstance(etNumber.text.toString().trim()))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so any returned intent carrying "result" replaces the serial
        // text.
        if (requestCode == REQUEST_CODE_SCAN && data != null && data.hasExtra("result")) {
            val code = data.getStringExtra("result")
            etNumber.setText(code)
        }
    }

    private fun searchAreaCamera() {
    }
}
