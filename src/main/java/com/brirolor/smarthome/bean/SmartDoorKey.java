/*
 * Serializable holder of a lock key: its own id, the lock's devId, a separate pwdId, a numeric
 * keyType and a user-facing label. All are stored without checks.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * A key (password, card, fingerprint) of a door lock.
 */
public class SmartDoorKey implements Serializable {

    private String id;
    private String devId;
    private String pwdId;
    /**
     * An int code that reads 0 when unset. This class maps no code to a kind of key.
     */
    private int keyType;
    /**
     * Same String type as SmartDoorMsg.label, so log entries and keys can be compared by label
     * text.
     */
    private String label;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getPwdId() {
        return pwdId;
    }

    public void setPwdId(String pwdId) {
        this.pwdId = pwdId;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
