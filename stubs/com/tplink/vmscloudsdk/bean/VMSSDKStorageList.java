/*
 * Stand-in for the TP-Link VMS cloud SDK (com.tplink.*), which no registry serves: the members that
 * the camera pages call. The cameras are devices, so this is a plain stand-in: VMSCloudSDK keeps
 * each camera that the app asks about (online, its pan/tilt, flip type and an SD card with the
 * hour-long clips of the last seven days), and players report their states to their callbacks.
 */
package com.tplink.vmscloudsdk.bean;

import java.util.List;

public class VMSSDKStorageList {
    private final List<VMSSDKStorage> storages;

    public VMSSDKStorageList(List<VMSSDKStorage> storages) {
        this.storages = storages;
    }

    public List<VMSSDKStorage> getStorages() {
        return storages;
    }
}
