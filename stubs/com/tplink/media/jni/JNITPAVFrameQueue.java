/*
 * Stand-in for the TP-Link VMS cloud SDK (com.tplink.*), which no registry serves: the members that
 * the camera pages call. The cameras are devices, so this is a plain stand-in: VMSCloudSDK keeps
 * each camera that the app asks about (online, its pan/tilt, flip type and an SD card with the
 * hour-long clips of the last seven days), and players report their states to their callbacks.
 */
package com.tplink.media.jni;

/** the frame queue of a talk player, by its handle */
public class JNITPAVFrameQueue {
    private final long handle;

    public JNITPAVFrameQueue(long handle) {
        this.handle = handle;
    }

    public long getHandle() {
        return handle;
    }
}
