package com.brirolor.smarthome.page.machinemanage.devicemanage;

import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.code.mvp.view.viewimpl.ViewBaseInterface;

/**
 * Callbacks that a V1 room's device list page takes from its rows and edit dialogs.
 */
public interface IDeviceListPage extends ViewBaseInterface {
    //编辑设备
    void editDevice(Device device, int position);
}
