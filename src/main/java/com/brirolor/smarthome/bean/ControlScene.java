/*
 * Serializable order naming the gateway through num and machineType, the scene to run through
 * sceneId, and a timeout. machineType and timeout are ints that read 0 until set.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * The order to run a scene on a gateway.
 */
public class ControlScene implements Serializable {

    private String num;
    private int machineType;
    private String sceneId;
    /**
     * No unit is given. Note that this timeout is an int, while CatEyeFace keeps its timeout as a
     * long.
     */
    private int timeout;

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getMachineType() {
        return machineType;
    }

    public void setMachineType(int machineType) {
        this.machineType = machineType;
    }

    public String getSceneId() {
        return sceneId;
    }

    public void setSceneId(String sceneId) {
        this.sceneId = sceneId;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }
}
