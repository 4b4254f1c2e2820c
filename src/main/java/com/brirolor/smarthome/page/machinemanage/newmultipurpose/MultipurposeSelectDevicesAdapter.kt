/*
 * Lists devices for the add-devices dialog: each row shows the name, a second line with a label
 * and the raw devType, and an icon from DeviceTypeUtil.getDeviceTypeIcon.
 */
package com.brirolor.smarthome.page.machinemanage.newmultipurpose

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirolor.areasdk5000.bean.Device
import com.brirolor.smarthome.R
import com.brirolor.smarthome.util.DeviceTypeUtil

class MultipurposeSelectDevicesAdapter(
    private val dialog: MultipurposeAddDevicesDialog,
    private val callback: MultipurposeAddDevicesDialog.IDialogCallback
) :
    BaseQuickAdapter<Device, BaseViewHolder>(R.layout.item_multipurpose_rv_device) {

    override fun convert(helper: BaseViewHolder, item: Device) {
        val ivIcon = helper.getView<ImageView>(R.id.iv_icon)

        helper.setText(R.id.tv_name, item.devName + "\n" + "设备类型：" + item.devType)

        ivIcon.setImageResource(DeviceTypeUtil.getDeviceTypeIcon(item.devType))

        // A tap hands the item to onConfirm first and then dismisses the dialog, so one tap picks
        // exactly one device.
        helper.itemView.setOnClickListener {
            callback.onConfirm(item)
            dialog.dismiss()
        }
    }
}
