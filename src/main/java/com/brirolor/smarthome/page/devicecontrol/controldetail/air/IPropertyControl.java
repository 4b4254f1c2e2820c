/*
 * Receives a click on a property item together with its switch status.
 */
package com.brirolor.smarthome.page.devicecontrol.controldetail.air;

public interface IPropertyControl {
    void clickPropertyItem(int switchStatus);
}
