/*
 * Stand-in for the TP-Link VMS cloud SDK (com.tplink.*), which no registry serves: the members that
 * the camera pages call. The cameras are devices, so this is a plain stand-in: VMSCloudSDK keeps
 * each camera that the app asks about (online, its pan/tilt, flip type and an SD card with the
 * hour-long clips of the last seven days), and players report their states to their callbacks.
 */
package com.tplink.vmscloudsdk.bean;

public class VMSSDKDevice {
    private final String id;
    private final String parentId;
    private final String name;
    private String password;
    private VMSSDKPreviewCapability previewCapability;

    public VMSSDKDevice(String id, String parentId, String name, int type, int[] channels, int channelCount) {
        this.id = id;
        this.parentId = parentId;
        this.name = name;
    }

    public String getID() {
        return id;
    }

    public String getParentID() {
        return parentId;
    }

    public String getName() {
        return name;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPreviewCapability(VMSSDKPreviewCapability previewCapability) {
        this.previewCapability = previewCapability;
    }
}
