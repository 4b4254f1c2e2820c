/*
 * Binds Device rows for editing: every row but the last shows the device with a delete button, and
 * the last row becomes an add entry. Each bind picks the row's role from its position, sets the
 * name and an icon chosen by devType, and connects three click targets to the
 * IMultipurposeRvEditCallback: add, delete with the item and its position, and a plain row tap.
 */
package com.brirolor.smarthome.page.machinemanage.newmultipurpose

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirolor.areasdk5000.bean.Device
import com.brirolor.smarthome.R

class MultipurposeRvAdapter(private val callback: IMultipurposeRvEditCallback) :
    BaseQuickAdapter<Device, BaseViewHolder>(R.layout.item_ir_bao_rv_controller) {

    override fun convert(helper: BaseViewHolder, item: Device) {
        val tvAdd = helper.getView<TextView>(R.id.tv_add)
        val lvDevice = helper.getView<LinearLayout>(R.id.lv_controller)
        val ivDelete = helper.getView<ImageView>(R.id.iv_delete)
        val ivIcon = helper.getView<ImageView>(R.id.iv_icon)

        helper.setText(R.id.tv_name, item.devName)

        // The last item is the "add" entry
        if (helper.adapterPosition == data.lastIndex) {
            // The role is set only at bind time, so rows must be rebound after inserts or removals
            // to keep the add entry last; the last Device still gets its name and icon.
            lvDevice.visibility = View.GONE
            ivDelete.visibility = View.GONE
            tvAdd.visibility = View.VISIBLE
        } else {
            lvDevice.visibility = View.VISIBLE
            ivDelete.visibility = View.VISIBLE
            tvAdd.visibility = View.GONE
        }

        // This icon table is written out here rather than calling DeviceTypeUtil.getDeviceTypeIcon
        // and covers fewer codes, so for example devType 85 gets ic_custom here but the
        // air-conditioning icon there.
        when (item.devType) {
            6 -> {
                ivIcon.setImageResource(R.drawable.ic_protection_dome_light)
            }
            7 -> {
                ivIcon.setImageResource(R.drawable.ic_dimmer)
            }
            8, 49, 53, 73 -> {
                ivIcon.setImageResource(R.drawable.ic_protection_air_conditioning)
            }
            10 -> {
                ivIcon.setImageResource(R.drawable.ic_protection_curtain)
            }
            25 -> {
                ivIcon.setImageResource(R.drawable.ic_fresh_air_system)
            }
            20 -> {
                ivIcon.setImageResource(R.drawable.ic_scenario_20)
            }
            35, 36 -> {
                ivIcon.setImageResource(R.drawable.ic_protection_air_conditioning)
            }
            37 -> {
                ivIcon.setImageResource(R.drawable.ic_floor_heating)
            }
            else -> {
                ivIcon.setImageResource(R.drawable.ic_custom)
            }
        }
        tvAdd.setOnClickListener {
            callback.onAddDevice()
        }
        ivDelete.setOnClickListener {
            // The position is read at click time, not bind time, so the callback gets the current
            // index; -1 (RecyclerView.NO_POSITION) means the holder is no longer bound and the
            // click is ignored.
            if (helper.adapterPosition != -1) {
                callback.onDeleteDevice(item, helper.adapterPosition)
            }
        }
        lvDevice.setOnClickListener {
            callback.onClick(item)
        }
    }
}
