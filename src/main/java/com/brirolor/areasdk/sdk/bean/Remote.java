package com.brirolor.areasdk.sdk.bean;

/**
 * 红外遥控设备: a device on the gateway, with the id that its learned keys are kept under
 */
public class Remote extends Device {

    private int remoteID;

    public int getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(int remoteID) {
        this.remoteID = remoteID;
    }

    @Override
    public String toString() {
        return "Remote{" + "remoteID=" + remoteID + ", " + super.toString() + "}";
    }
}
