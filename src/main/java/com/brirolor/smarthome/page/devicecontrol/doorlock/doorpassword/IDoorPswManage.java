package com.brirolor.smarthome.page.devicecontrol.doorlock.doorpassword;

/**
 * Deletes the door lock password at a position of the password list.
 */
public interface IDoorPswManage {

    void deleteDoorPsw(int position);
}
