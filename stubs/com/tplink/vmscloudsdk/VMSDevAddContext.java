/*
 * Stand-in for the TP-Link VMS cloud SDK (com.tplink.*), which no registry serves: the members that
 * the camera pages call. The cameras are devices, so this is a plain stand-in: VMSCloudSDK keeps
 * each camera that the app asks about (online, its pan/tilt, flip type and an SD card with the
 * hour-long clips of the last seven days), and players report their states to their callbacks.
 */
package com.tplink.vmscloudsdk;

import com.tplink.vmscloudsdk.cloudctx.VMSReqListener;

public class VMSDevAddContext {
    private final VMSSDKContext context;
    private final VMSCloudSDK sdk;
    private int[] deviceStatus;

    VMSDevAddContext(VMSSDKContext context, VMSCloudSDK sdk) {
        this.context = context;
        this.sdk = sdk;
    }

    /** the device id inside a camera's QR code number: without its three-letter prefix and suffix */
    static String idOf(String qrNumber) {
        return qrNumber == null || qrNumber.length() < 7 ? null : qrNumber.substring(3, qrNumber.length() - 3);
    }

    public void reqDevBindByQRCode(String projectId, String qrNumber, String account, String password, VMSReqListener<String> listener) {
        String id = idOf(qrNumber);
        if (!context.loggedIn() || id == null) {
            context.answer(listener, context.loggedIn() ? VMSSDKContext.ERR_NO_DEVICE : VMSSDKContext.ERR_NOT_LOGGED_IN, null);
            return;
        }
        context.answer(listener, 0, sdk.cameraByQr(id, true).id);
    }

    /** asks whether the camera of a QR code number is online; onGetDeviceStatus gives the answer */
    public void reqGetDeviceStatus(String qrNumber, String projectId, VMSReqListener<Void> listener) {
        if (!context.loggedIn()) {
            context.answer(listener, VMSSDKContext.ERR_NOT_LOGGED_IN, null);
            return;
        }
        String id = idOf(qrNumber);
        deviceStatus = new int[]{id != null && sdk.cameraByQr(id, false) != null ? 1 : 0};
        context.answer(listener, 0, null);
    }

    public int[] onGetDeviceStatus() {
        return deviceStatus;
    }
}
