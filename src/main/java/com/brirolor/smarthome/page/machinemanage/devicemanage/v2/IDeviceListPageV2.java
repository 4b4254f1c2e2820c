/*
 * View contract for a room's device list page, covering editing a device at a list position,
 * editing its linkage, and opening controller editing.
 */
package com.brirolor.smarthome.page.machinemanage.devicemanage.v2;

import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

public interface IDeviceListPageV2 extends ViewBaseInterface{
    //编辑设备
    void editDevice(Device device, int position);
    //编辑联动
    void onEditMultipurpose(Device device);

    //编辑控制器
    void gotoEditController(Device device);

}
