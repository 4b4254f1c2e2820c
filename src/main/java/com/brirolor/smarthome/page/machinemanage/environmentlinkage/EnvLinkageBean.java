/*
 * A plain holder that pairs a gateway EnvironmentLinkage with the display names of its device and
 * scene. Its name getters satisfy LinkageRow, so EnvLinkageAdapter, a DeviceLinkageAdapter, can
 * list it. Unlike DeviceLinkageBean it carries no device type.
 */
package com.brirolor.smarthome.page.machinemanage.environmentlinkage;

import com.brirolor.areasdk.sdk.bean.EnvironmentLinkage;
import com.brirolor.smarthome.page.machinemanage.devicelinkage.DeviceLinkageAdapter;

/**
 * One row of the environmentlinkage list: the gateway's linkage with the names of its device and scene.
 */
public class EnvLinkageBean implements DeviceLinkageAdapter.LinkageRow {
    private EnvironmentLinkage environmentLinkage;
    private String deviceName;
    private String sceneName;

    public EnvironmentLinkage getEnvironmentLinkage() {
        return environmentLinkage;
    }

    public void setEnvironmentLinkage(EnvironmentLinkage environmentLinkage) {
        this.environmentLinkage = environmentLinkage;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getSceneName() {
        return sceneName;
    }

    public void setSceneName(String sceneName) {
        this.sceneName = sceneName;
    }
}
