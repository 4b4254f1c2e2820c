/*
 * Holds one entry from a lock's open log: the keyId and label of the key used, an int openType
 * code, and createTime as a raw string. Nothing is parsed here.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * One opening of a door lock, from its open log.
 */
public class SmartDoorMsg implements Serializable {

    private String keyId;
    private String label;
    /**
     * A bare int code, 0 when unset. This class does not decode it.
     */
    private int openType;
    /**
     * Kept as text, so ordering entries by time depends on the string's format.
     */
    private String createTime;

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getOpenType() {
        return openType;
    }

    public void setOpenType(int openType) {
        this.openType = openType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }
}
