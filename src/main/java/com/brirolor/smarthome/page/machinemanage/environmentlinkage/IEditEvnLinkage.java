package com.brirolor.smarthome.page.machinemanage.environmentlinkage;

/**
 * The linkage list page opens the edit dialog for a row.
 */
public interface IEditEvnLinkage {
    void onEdit(int position);
}
