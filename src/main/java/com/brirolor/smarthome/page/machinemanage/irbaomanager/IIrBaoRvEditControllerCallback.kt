/*
 * Reports actions from the controller list: tapping the add tile, tapping a controller, or
 * deleting one at its adapter position.
 */
package com.brirolor.smarthome.page.machinemanage.irbaomanager

import com.brirolor.areasdk5000.bean.Device

interface IIrBaoRvEditControllerCallback {

    /**
     * 添加一个控制器
     */
    fun onAddController()

    /**
     * 点击一个控制器
     */
    fun onClick(device: Device)

    /**
     * 删除指定位置的控制器
     */
    fun onDeleteController(device: Device, pos: Int)
}
