package com.brirolor.smarthome.page.devicecontrol.doorlock.doorkeymanage;

/**
 * Edits the door lock key at a position of the key list.
 */
public interface IDoorKeyManage {

    void editDoorKey(int position);
}
