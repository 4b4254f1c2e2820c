package com.brirolor.smarthome.page.machinemanage.devicelinkage;

/**
 * The linkage list page opens the edit dialog for a row.
 */
public interface IEditDeviceLinkage {
    void onEdit(int position);
}
