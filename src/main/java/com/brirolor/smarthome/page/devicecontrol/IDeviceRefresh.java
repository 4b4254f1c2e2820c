package com.brirolor.smarthome.page.devicecontrol;

/**
 * Single callback letting an implementer redraw its screen when asked.
 */
public interface IDeviceRefresh {
    /** 刷新界面 **/
    void refreshUI();
}
