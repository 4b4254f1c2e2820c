/*
 * Stand-in for the TP-Link VMS cloud SDK (com.tplink.*), which no registry serves: the members that
 * the camera pages call. The cameras are devices, so this is a plain stand-in: VMSCloudSDK keeps
 * each camera that the app asks about (online, its pan/tilt, flip type and an SD card with the
 * hour-long clips of the last seven days), and players report their states to their callbacks.
 */
package com.tplink.vmscloudsdk.bean;

/** a clip on a camera's SD card: start and end in seconds, and its type (the event types: 0 a timed recording) */
public class VMSSDKSearchVideoResult {
    private final long startTime;
    private final long endTime;
    private final int[] videoType;

    public VMSSDKSearchVideoResult(long startTime, long endTime, int[] videoType) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.videoType = videoType;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int[] getVideoType() {
        return videoType;
    }
}
