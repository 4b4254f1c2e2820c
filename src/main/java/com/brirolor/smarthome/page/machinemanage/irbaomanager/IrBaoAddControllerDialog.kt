/*
 * Lets the user pick which remote type to add: air conditioner, TV or fan. Each type tap writes a
 * name and a type code into the one Device this dialog holds, and moves the check mark to that
 * row. Confirm passes that Device to the callback only when a name is set, and otherwise shows a
 * toast. onCreate sets the layout before initView and initListener, because both look up views in
 * it. initView preselects air conditioner by running the click handler itself.
 */
package com.brirolor.smarthome.page.machinemanage.irbaomanager

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.brirolor.areasdk5000.bean.Device
import com.brirolor.code.utils.ToastUtil
import com.brirolor.smarthome.R

class IrBaoAddControllerDialog(context: Context, val callback: IDialogCallback) :
    Dialog(context), View.OnClickListener {

    private lateinit var ivAirSelect: ImageView    //空调
    private lateinit var ivTvSelect: ImageView     //电视
    private lateinit var ivFanSelect: ImageView    //风扇

    /**
     * A single instance is reused across taps, so only the last selection's name and type remain.
     * This same object is what onConfirm receives.
     */
    private var device: Device = Device()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_ir_bao_add_controller)


        initView()
        initListener()

    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_air -> {
                device.devName = "空调"
                // 151, 152 and 153 are the codes the list adapter turns into air, TV and fan
                // icons.
                device.devType = 151
            }
            R.id.tv_Tv -> {
                device.devName = "电视"
                device.devType = 152
            }
            R.id.tv_fan -> {
                device.devName = "风扇"
                device.devType = 153
            }

            R.id.tv_confirm -> {

                // Air conditioner is preselected in initView, so the name is normally set already.
                // The toast covers the case where it is blank.
                if (device.devName.isNullOrBlank()) {
                    ToastUtil.showShort(context, "请选择要添加的遥控类型")
                } else {
                    callback.onConfirm(device)
                    dismiss()
                }
            }
            R.id.tv_cancel -> {
                dismiss()
            }
        }

        // Runs for every tapped id. Confirm and cancel match no branch here, so the check marks
        // stay as they are.
        changeSelectIvUIStatus(v.id)

    }


    private fun changeSelectIvUIStatus(viewId: Int) {
        when (viewId) {
            R.id.tv_air -> {
                ivAirSelect.visibility = View.VISIBLE
                ivTvSelect.visibility = View.INVISIBLE
                ivFanSelect.visibility = View.INVISIBLE
            }
            R.id.tv_Tv -> {
                ivAirSelect.visibility = View.INVISIBLE
                ivTvSelect.visibility = View.VISIBLE
                ivFanSelect.visibility = View.INVISIBLE
            }

            R.id.tv_fan -> {
                ivAirSelect.visibility = View.INVISIBLE
                ivTvSelect.visibility = View.INVISIBLE
                ivFanSelect.visibility = View.VISIBLE
            }

        }
    }


    /**
     * 初始化控件
     */
    private fun initView() {
        // Taps outside the dialog do not close it. The back key still can, because the dialog
        // stays cancelable.
        setCanceledOnTouchOutside(false)

        val tvDialogTitle: TextView = requireViewById(R.id.tv_dialog_title)
        val imvClose: RelativeLayout = requireViewById(R.id.imv_close)
        ivAirSelect = requireViewById(R.id.iv_airSelect) //空调
        ivTvSelect = requireViewById(R.id.iv_tvSelect)   //电视
        ivFanSelect = requireViewById(R.id.iv_fanSelect) //风扇

        tvDialogTitle.text = "选择要添加遥控类型"
        // INVISIBLE hides the close control but keeps its space in the layout.
        imvClose.visibility = View.INVISIBLE

        //默认选中空调
        onClick(requireViewById(R.id.tv_air))

    }

    /**
     * Confirm, cancel and all three type rows share this dialog's onClick.
     */
    private fun initListener() {

        requireViewById<TextView>(R.id.tv_confirm).setOnClickListener(this)
        requireViewById<TextView>(R.id.tv_cancel).setOnClickListener(this)
        requireViewById<TextView>(R.id.tv_air).setOnClickListener(this)
        requireViewById<TextView>(R.id.tv_Tv).setOnClickListener(this)
        requireViewById<TextView>(R.id.tv_fan).setOnClickListener(this)

    }

    interface IDialogCallback {

        /**
         * 确认添加所选类型的遥控器
         */
        fun onConfirm(device: Device)

    }

}
