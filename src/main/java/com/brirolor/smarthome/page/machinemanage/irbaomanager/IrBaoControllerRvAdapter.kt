/*
 * Binds each Device to a list cell, and turns the cell at the last data index into an "add" tile
 * instead of a controller. Because of that, callers keep a placeholder as the list's final
 * element. Taps on the tile, a controller or a delete icon go to the callback.
 */
package com.brirolor.smarthome.page.machinemanage.irbaomanager

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.brirolor.areasdk5000.bean.Device
import com.brirolor.smarthome.R

/**
 * @Description Ir_Bao 遥控器列表适配器
 *
 */
class IrBaoControllerRvAdapter(private val callback: IIrBaoRvEditControllerCallback) :
        BaseQuickAdapter<Device, BaseViewHolder>(R.layout.item_ir_bao_rv_controller) {

    override fun convert(helper: BaseViewHolder, item: Device) {
        //添加控制器按钮
        val tvAdd = helper.getView<TextView>(R.id.tv_add)
        //遥控器item的布局
        val lvController = helper.getView<LinearLayout>(R.id.lv_controller)
        //遥控器item的删除按钮
        val ivDelete = helper.getView<ImageView>(R.id.iv_delete)
        //遥控器item的图标
        val ivIcon = helper.getView<ImageView>(R.id.iv_icon)

        //遥控器item的名称
        helper.setText(R.id.tv_name, item.devName)

        when {
            // The choice is made when the cell is bound. A cell therefore shows the add tile only
            // if it was bound at the last index.
            helper.adapterPosition == data.lastIndex -> {
                //最后一项，显示添加控制器按钮
                lvController.visibility = View.GONE
                ivDelete.visibility = View.GONE
                tvAdd.visibility = View.VISIBLE
            }
            else -> {
                //其他项，显示遥控器图标和删除按钮
                lvController.visibility = View.VISIBLE
                ivDelete.visibility = View.VISIBLE
                tvAdd.visibility = View.GONE
            }
        }

        // 151 空调, 152 电视, 153 风扇
        when (item.devType) {
            // Only codes 151 to 153 set an icon here. These are the codes the add dialog assigns.
            151 -> {
                ivIcon.setImageResource(R.drawable.ic_ir_air)
            }
            152 -> {
                ivIcon.setImageResource(R.drawable.ic_ir_tv)
            }
            153 -> {
                ivIcon.setImageResource(R.drawable.ic_ir_fan)
            }
        }

        // Listeners are set again on every bind, so each one uses the item currently bound to this
        // holder.
        tvAdd.setOnClickListener {
            callback.onAddController()
        }
        ivDelete.setOnClickListener {
            // adapterPosition is -1 while the holder has no valid position, for example during a
            // pending removal. It is read at click time, so it reflects earlier deletions.
            if (helper.adapterPosition != -1) {
                callback.onDeleteController(item, helper.adapterPosition)
            }
        }
        lvController.setOnClickListener {
            callback.onClick(item)
        }
    }

}
