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

    /**
     * the Wi-Fi name, password and QR code number as 16-bit mono PCM at 16 kHz: each byte is a
     * 40 ms tone of 1000 Hz plus 10 Hz a unit, fields parted by a byte of 0
     */
    public byte[] audioConfigGenerator(int version, String ssid, String password, String qrNumber, int encrypt) {
        byte[] text = (ssid + '\0' + password + '\0' + qrNumber).getBytes(java.nio.charset.StandardCharsets.UTF_8);
        int samples = 640;
        byte[] pcm = new byte[text.length * samples * 2];
        for (int b = 0; b < text.length; b++) {
            double hz = 1000 + 10 * (text[b] & 0xff);
            for (int n = 0; n < samples; n++) {
                short v = (short) (Math.sin(2 * Math.PI * hz * n / 16000) * 12000);
                pcm[(b * samples + n) * 2] = (byte) v;
                pcm[(b * samples + n) * 2 + 1] = (byte) (v >> 8);
            }
        }
        return pcm;
    }

    /** the camera of the QR code number joins the Wi-Fi and comes online; it needs a Wi-Fi name */
    public void reqSmartConfig(String projectId, String qrNumber, String ssid, String password, int timeout, VMSReqListener<Void> listener) {
        String id = idOf(qrNumber);
        boolean ok = context.loggedIn() && id != null && ssid != null && !ssid.isEmpty();
        if (ok) {
            sdk.cameraByQr(id, true);
        }
        context.answer(listener, ok ? 0 : context.loggedIn() ? VMSSDKContext.ERR_NO_DEVICE : VMSSDKContext.ERR_NOT_LOGGED_IN, null);
    }

    /** puts the cameras under the project and region given */
    public void reqMoveDeviceUnderProjectAndReigon(String[] deviceIds, String projectId, String regionId, VMSReqListener<Void> listener) {
        boolean ok = context.loggedIn();
        for (String id : deviceIds) {
            VMSCloudSDK.Camera c = sdk.camera(id);
            ok &= c != null;
            if (c != null) {
                c.regionId = regionId;
            }
        }
        context.answer(listener, ok ? 0 : context.loggedIn() ? VMSSDKContext.ERR_NO_DEVICE : VMSSDKContext.ERR_NOT_LOGGED_IN, null);
    }
}
