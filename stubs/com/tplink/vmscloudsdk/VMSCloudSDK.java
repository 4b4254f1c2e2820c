/*
 * Stand-in for the TP-Link VMS cloud SDK (com.tplink.*), which no registry serves: the members that
 * the camera pages call. The cameras are devices, so this is a plain stand-in: VMSCloudSDK keeps
 * each camera that the app asks about (online, its pan/tilt, flip type and an SD card with the
 * hour-long clips of the last seven days), and players report their states to their callbacks.
 */
package com.tplink.vmscloudsdk;

import android.content.Context;

import java.util.LinkedHashMap;
import java.util.Map;

public class VMSCloudSDK {

    /** a camera of the platform: where it points and how it shows its picture */
    public static class Camera {
        /** the platform's device id, a number */
        public final String id;
        /** the id printed in the camera's QR code */
        public final String qrId;
        public int flipType;
        /** degrees; pan grows to the right, tilt upwards */
        public int pan;
        public int tilt;
        /** the region that the camera stands under, and when its SD card was last formatted (seconds) */
        public String regionId;
        long formattedAt;
        int moveAngle = -1;
        long moveStart;

        Camera(String id, String qrId) {
            this.id = id;
            this.qrId = qrId;
        }

        /** the motor turns at 10 degrees a second */
        synchronized void stop() {
            if (moveAngle < 0) {
                return;
            }
            int degrees = (int) Math.max(1, (System.currentTimeMillis() - moveStart) / 100);
            if (moveAngle == 0) {
                pan += degrees;
            } else if (moveAngle == 180) {
                pan -= degrees;
            } else if (moveAngle == 90) {
                tilt += degrees;
            } else if (moveAngle == 270) {
                tilt -= degrees;
            }
            moveAngle = -1;
            System.out.println("VMSCloudSDK: camera " + id + " stopped at pan " + pan + ", tilt " + tilt);
        }
    }

    private static final VMSCloudSDK INSTANCE = new VMSCloudSDK();
    private final Map<String, Camera> cameras = new LinkedHashMap<>();
    private VMSSDKContext context;

    public static VMSCloudSDK getInstance() {
        return INSTANCE;
    }

    public synchronized VMSSDKContext getSdkContext(Context context) {
        if (this.context == null) {
            this.context = new VMSSDKContext(this);
        }
        return this.context;
    }

    /** the cameras that the platform knows, by device id */
    public synchronized Map<String, Camera> cameras() {
        return cameras;
    }

    synchronized Camera camera(String id) {
        return cameras.get(id);
    }

    /** the camera with the id of its QR code; a new one gets the next device number when add is set */
    synchronized Camera cameraByQr(String qrId, boolean add) {
        for (Camera c : cameras.values()) {
            if (c.qrId.equals(qrId)) {
                return c;
            }
        }
        if (!add) {
            return null;
        }
        Camera c = new Camera(String.valueOf(80000001L + cameras.size()), qrId);
        cameras.put(c.id, c);
        return c;
    }
}
