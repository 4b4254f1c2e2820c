package com.brirolor.smarthome.page.machinemanage.environmentlinkage;

import com.brirolor.smarthome.page.machinemanage.devicelinkage.IEditDeviceLinkage;

/**
 * The environment linkage page opens the edit dialog for a row, as the device linkage page does.
 */
public interface IEditEvnLinkage extends IEditDeviceLinkage {
}
