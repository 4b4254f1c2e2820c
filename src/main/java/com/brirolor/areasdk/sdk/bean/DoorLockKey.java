/*
 * Describes one key stored on a door lock by lock id, key id, an int key type and a text label,
 * with plain accessors.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 门锁上的钥匙（指纹、密码、卡）
 */
public class DoorLockKey implements Serializable {

    private int devID;
    private int keyID;
    private int keyType;
    /**
     * Spelled keyLable in the field, getter, setter and toString, so any reflective or serialized
     * access must use that spelling.
     */
    private String keyLable;

    public int getDevID() {
        return devID;
    }

    public void setDevID(int devID) {
        this.devID = devID;
    }

    public int getKeyID() {
        return keyID;
    }

    public void setKeyID(int keyID) {
        this.keyID = keyID;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public String getKeyLable() {
        return keyLable;
    }

    public void setKeyLable(String keyLable) {
        this.keyLable = keyLable;
    }

    @Override
    public String toString() {
        return "DoorLockKey{" + "devID=" + devID + ", " + "keyID=" + keyID + ", " + "keyType=" + keyType + ", " + "keyLable=" + keyLable + "}";
    }
}
