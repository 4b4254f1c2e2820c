package com.brirolor.areasdk5000.bean.scene;

import java.io.Serializable;

/**
 * One action of a scene on its target (a device or a scene, by id).
 */
public class SceneAction implements Serializable {
    private int type;
    private String targetId;
    private DeviceAction action;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public DeviceAction getAction() {
        return action;
    }

    public void setAction(DeviceAction action) {
        this.action = action;
    }
}
