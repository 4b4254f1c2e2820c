/*
 * A plain holder that pairs a gateway DeviceLinkage with the display names of its device and
 * scene, plus a device type. Its name getters satisfy LinkageRow, which lets DeviceLinkageAdapter
 * show it. Fields stay null or 0 until their setters run.
 */
package com.brirolor.smarthome.page.machinemanage.devicelinkage;

import com.brirolor.areasdk.sdk.bean.DeviceLinkage;

/**
 * One row of the devicelinkage list: the gateway's linkage with the names of its device and scene.
 */
public class DeviceLinkageBean implements DeviceLinkageAdapter.LinkageRow {
    private DeviceLinkage deviceLinkage;
    private String deviceName;
    private String sceneName;
    /**
     * Not part of LinkageRow, so the adapter never reads it; it only travels with the row.
     */
    private int deviceType;

    public DeviceLinkage getDeviceLinkage() {
        return deviceLinkage;
    }

    public void setDeviceLinkage(DeviceLinkage deviceLinkage) {
        this.deviceLinkage = deviceLinkage;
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

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
