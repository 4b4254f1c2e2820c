/*
 * Describes one device action inside a scene: the scene, the target device, a remote id and the
 * status to set, all ints with plain accessors.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 情景里的一个设备动作
 */
public class SceneLinkage implements Serializable {

    private int sceneID;
    /**
     * Named deviceID here, not devID as in the other beans, so code that copies between them must
     * map the name.
     */
    private int deviceID;
    private int remoteID;
    private int status;

    public int getSceneID() {
        return sceneID;
    }

    public void setSceneID(int sceneID) {
        this.sceneID = sceneID;
    }

    public int getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(int deviceID) {
        this.deviceID = deviceID;
    }

    public int getRemoteID() {
        return remoteID;
    }

    public void setRemoteID(int remoteID) {
        this.remoteID = remoteID;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        return "SceneLinkage{" + "sceneID=" + sceneID + ", " + "deviceID=" + deviceID + ", " + "remoteID=" + remoteID + ", " + "status=" + status + "}";
    }
}
