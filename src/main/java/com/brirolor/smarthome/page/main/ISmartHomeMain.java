/*
 * Callbacks the main smart-home page offers its adapters, for switching machines, navigating to
 * other pages and choosing a security device.
 */
package com.brirolor.smarthome.page.main;

import com.brirolor.global.bean.Machine;

public interface ISmartHomeMain {
    /**切换当前设备*/
    void selectedMachine(int position);
    /**打开设备管理页面*/
    void toMachineManager();
    /**打开添加设备页面*/
    void toAddMachine();

    void toMessagePage();
    /**选择安防模块*/
    void selectedSecurity(Machine machine);
}
