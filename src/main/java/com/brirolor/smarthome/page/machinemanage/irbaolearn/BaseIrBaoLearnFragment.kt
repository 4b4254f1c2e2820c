/*
 * Base for infrared key-learning pages, which keeps the set of learned key ids and sends learn,
 * cancel, delete and query commands to the device through one PATCH request. Each request carries
 * a "keySetting" or "getLearnedKey" property, and the reply's first "|"-separated field reports
 * the status. A successful learn or delete triggers a fresh query, which refills mLearnedKeyList
 * and then calls refreshAllKeyStatus. getBundle must run before any request, because the URL uses
 * machine, device and dtid.
 */
package com.brirolor.smarthome.page.machinemanage.irbaolearn

import android.os.Bundle
import android.util.Log

import com.brirolor.areasdk5000.bean.Device
import com.brirolor.areasdk5000.bean.Machine
import com.brirolor.code.http.RestClient
import com.brirolor.code.mvp.view.base.BaseFragment
import com.brirolor.code.ui.dialog.TipDialog
import com.brirolor.global.resultcallback.ResultData3CallBack
import com.brirolor.smarthome.util.DeviceControlUtil
import com.brirolor.util.LoadingUtil

/**
 * 红外学习的基类
 */
abstract class BaseIrBaoLearnFragment : BaseFragment(), IrBaoLearnKeyDialog.ICancelLearnCallback{
    /**
     * Operation tags that select how onSuccess and onFail treat a reply; they are never sent to
     * the device.
     */
    private val OP_LEARN = 0//启动学习

    private val OP_DELETE = 1//删除

    private val OP_SEARCH = 2//查询

    private val OP_DELETE_ALL = 3 //删除所有学习键
    private val OP_CANCEL = 4 //取消学习


    lateinit var device: Device

    private lateinit var machine: Machine
    private var dtid: Int = 0

    //标识是否已经请求过数据且返回了
    var isFinishSearch = false

    //当前已学习了的按键列表(keyId)
    val mLearnedKeyList = ArrayList<Int>()

    /**
     * When this is null, sendLearnRequest shows a message and sends nothing.
     */
    var learnInfraredKeyDialog: IrBaoLearnKeyDialog? = null//学习红外提示框


    fun getBundle() {
        // Both arguments are required: a missing key gives null, and the cast to a non-null type
        // then throws.
        device = arguments?.getSerializable(KEY_DEVICE) as Device
        machine = arguments?.getSerializable(KEY_MACHINE) as Machine

        arguments?.let {
            dtid = it.getInt(KEY_DTID)
        }

    }

    /**
     * 请求红外学习的接口
     */
    fun getKeyData() {
        val value = ""
        controlDeviceByWan("getLearnedKey", value, OP_SEARCH)
    }


    /**
     * 请求学习红外按键
     * @param keyId 当前学习的按键id
     */
    fun sendLearnRequest(keyId: Int) {
        // Keys already in mLearnedKeyList are ignored, so a key must be deleted before it can be
        // learned again.
        if (!isKeyLearned(keyId)) {//请求学习前的二次检验
            learnInfraredKeyDialog?.apply {
                show(keyId)//显示学习弹窗
                //组装学习接口需要的value
                val value = "1|$keyId" // 1-启动学习 keyId-学习的按键
                //发送学习指令
                controlDeviceByWan("keySetting", value, OP_LEARN ,keyId)
            } ?: showLong("learnInfraredKeyDialog 弹窗未实例化")
        }

    }


    /**
     * 删除当前已学习了的红外键
     * @param keyId 要删除的按键id
     */
    fun deleteLearnedRequest(keyId: Int) {
        //删除前的二次检验
        if (isKeyLearned(keyId)) {
            showTipDialog("确定删除该按键已学习的按键信息？", true, "取消", "确定",
                object : TipDialog.TipClickCallBack {
                    override fun onConfirm() {
                        //组装删除接口需要的value
                        val value = "3|$keyId" // 3-删除 keyId 按键
                        //发送删除指令
                        controlDeviceByWan("keySetting", value, OP_DELETE)
                    }

                    override fun onCancel() {
                    }

                })
        }
    }

    /**
     * 红外学习的接口统一的方法
     * @param propertyName 学习接口需要的参数之一
     * @param propertyValue 学习接口需要的参数之一
     * @param operate 用于判断需要执行那种操作类型,包含OP_LEARN OP_DELETE OP_DELETE_ALL OP_SEARCH OP_CANCEL
     * @param keyId 学习超时时取消学习所用的按键id
     */
    fun controlDeviceByWan(propertyName: String, propertyValue: Any, operate: Int,keyId : Int = -1) {
        // Learning shows no loading spinner, because the learn dialog is already on screen during
        // that wait.
        if (operate != OP_LEARN)
            LoadingUtil.showLoadingDialog(context, true)
        val v2ControlBody = DeviceControlUtil.getV2ControlBody(propertyName, propertyValue)

        RestClient.builder()
            .exitPageAutoCancel(this)
            .url("/smarthome/api/v2/ctl/ctrlDevice?num=${machine.number}&devType=${device.devType}&machineType=$dtid&id=${device.id}&timeout=10")
            .patchRaw(v2ControlBody)
            .callback(object : ResultData3CallBack<String>(String::class.java) {
                override fun onSuccess(data: String) {
                    //由于返回数据data格式为 “0|1|3|7”或[] ，因此需要对data进行转换处理
                    val str = data.replace("\"", "").replace("[", "").replace("]", "").trim()

                    // Example: a reply of "\"0|1|3|7\"" is stripped to 0|1|3|7 and split into
                    // ["0","1","3","7"]; "[]" becomes an empty list.
                    val list = if (str.isBlank()) emptyList<String>() else str.split("|")

                    if (operate == OP_SEARCH) {
                        isFinishSearch = true
                        // The list is replaced, not merged, so keys removed on the device also
                        // drop out here; a non-numeric field makes parseInt throw.
                        mLearnedKeyList.clear()
                        if(str.isNotBlank()){
                            for(keyStr in list){
                                mLearnedKeyList.add(Integer.parseInt(keyStr))
                            }
                        }
                        refreshAllKeyStatus()
                    }else if (operate == OP_LEARN) {//开始学习的操作
                        // Status 1 means learned, which also starts a re-query; 4 means failed.
                        // Any other status leaves the dialog open.
                        if (list.isNotEmpty()) {
                            when (list.first()) {
                                "1" -> { //学习成功
                                    getKeyData()//学习成功后请求更新数据
                                    learnInfraredKeyDialog?.dismiss()
                                    showShort("学习按键成功")
                                }
                                "4" -> { //学习失败
                                    learnInfraredKeyDialog?.dismiss()
                                    showShort("学习按键失败")
                                }
                            }
                        }
                    }else if (operate == OP_CANCEL) {//取消学习的操作
                        if (list.isNotEmpty()) {
                            when (list.first()) {
                                "2" -> { //停止学习
                                    showShort("取消按键学习")
                                }
                                "5" -> {//失败
                                    showShort("取消按键学习失败")
                                }
                            }
                        }
                    } else if (operate == OP_DELETE  || operate == OP_DELETE_ALL) {//删除按键
                        if (list.isNotEmpty()) {
                            when (list.first()) {
                                "3" -> { //删除成功
                                    showShort("删除按键成功")
                                    getKeyData()
                                }
                                "6" -> {//失败
                                    showShort("删除按键失败")
                                }
                            }
                        }
                    }
                    // Runs after every successful reply, whatever the operation or status.
                    stopRefresh()
                    LoadingUtil.stopLoadingDialog()
                }

                override fun onFail(code: Int, err: String?) {
                    learnInfraredKeyDialog?.dismiss()
                    if (operate == OP_SEARCH)
                        showLong("查询按键失败，请重试")
                    else if (code == -3 && operate == OP_LEARN) {
                        cancelLearning(keyId)//当学习超时时，则取消学习
                        Log.w(TAG, "学习超时，发送取消学习指令")
                    } else {
                        showLong(err)
                    }
                    LoadingUtil.stopLoadingDialog()
                    stopRefresh()
                }
            }).build().patch()
    }

    /**
     * 取消学习
     */
    override fun cancelLearning(keyId: Int) {
        //组装学习接口需要的value
        val value = "2|$keyId" //停止学习
        //发送学习指令
        controlDeviceByWan("keySetting", value, OP_CANCEL)
    }

    /**
     * 删除全部按钮
     */
    fun deleteAllKey(){
        // Key id −1 asks the device to clear every learned key; the reply is checked like a single
        // delete.
        val value = "3|-1" // 3-删除 -1表示全部清空
        controlDeviceByWan("keySetting",value, OP_DELETE_ALL)
    }

    /**
     * Checks only the cached list, which is accurate only after a query has finished.
     */
    private fun isKeyLearned(keyId: Int): Boolean {
        return this.mLearnedKeyList.contains(keyId)
    }


    /**********************下面是abstract级别的规范************************/
    abstract fun refreshAllKeyStatus()//刷新所有按键的状态


    /**
     * Called at the end of every success and failure handler.
     */
    abstract fun stopRefresh()//停止刷新


    companion object {
        const val KEY_DEVICE = "device"
        const val KEY_DTID = "dtid"
        const val KEY_MACHINE = "machine"

    }


}
