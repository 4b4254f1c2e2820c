/*
 * Shows a dialog that lists, in a two-column grid, the child device types a parent device reports
 * it supports. onCreate inflates the layout, sets up the title, close button and grid in initView,
 * and then calls getDevicesData. getDevicesData reads the device's supChildDevice property, and
 * progressData turns each type code into a new Device that is passed to the adapter. The adapter
 * is built from this dialog and the caller's IDialogCallback.
 */
package com.brirolor.smarthome.page.machinemanage.newmultipurpose

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.RelativeLayout
import android.widget.TextView

import com.brirolor.areasdk5000.bean.Device
import com.brirolor.code.utils.ToastUtil
import com.brirolor.smarthome.R
import com.brirolor.smarthome.util.DeviceTypeUtil

class MultipurposeAddDevicesDialog(
    context: Context,
    val device: Device,
    val callback: IDialogCallback
) : AlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_multipurpose_add_devices)

        initView()
        getDevicesData()
    }

    /**
     * Only the first supChildDevice property is used. If the device has none, nothing is loaded
     * and the grid stays empty without any message.
     */
    private fun getDevicesData() {
        for (property in device.properties) {
            if (property.name == "supChildDevice") {
                if (property.value.isNullOrBlank()) {
                    ToastUtil.showLong(context, "没有找到支持的子设备")
                    dismiss()
                } else {
                    // The value is a list of type codes separated by "|". For example, "49|12"
                    // gives the tokens "49" and "12".
                    progressData(property.value.split("|"))
                }
                break
            }
        }
    }

    /**
     * Each token must be a decimal integer, because toInt throws on anything else. For "49|12",
     * this builds three entries in order: type 49 named by DeviceTypeUtil, a second type 49 entry,
     * and type 12.
     */
    private fun progressData(typeList: List<String>) {
        val list = arrayListOf<Device>()
        for (s in typeList) {
            val toSaveDevice = Device().apply {
                this.devName = DeviceTypeUtil.getDeviceTypeName(s.toInt())
                this.devType = s.toInt()
            }
            list.add(toSaveDevice)
            // Type 49 additionally offers a Toshiba central air conditioner entry
            if(s.toInt() == 49){
                val toSaveDevice2 = Device().apply {
                    this.devName = "东芝中央空调"
                    this.devType = s.toInt()
                }
                list.add(toSaveDevice2)
            }
        }

        adapter.setNewData(list)
    }

    /**
     * The adapter is created when the dialog is constructed, before onCreate runs, so initView and
     * progressData can both use it.
     */
    private val adapter = MultipurposeSelectDevicesAdapter(this, callback)

    private fun initView() {
        // The dialog is not cancelled by touches outside it, so it closes only through the close
        // button, the back key or a dismiss from code.
        setCanceledOnTouchOutside(false)

        findViewById<TextView>(R.id.tv_dialog_title)?.apply {
            text = "选择要添加子设备类型"
        }
        findViewById<RelativeLayout>(R.id.imv_close)?.apply {
            setOnClickListener {
                this@MultipurposeAddDevicesDialog.dismiss()
            }
        }

        // The !! makes a layout without rv_devList throw here, while the title and close views are
        // simply skipped if they are missing.
        rvDevList = findViewById<RecyclerView>(R.id.rv_devList)!!
        rvDevList.layoutManager = GridLayoutManager(context, 2)
        rvDevList.adapter = adapter
    }

    private lateinit var rvDevList: RecyclerView

    interface IDialogCallback {
        fun onConfirm(device: Device)
    }

}
