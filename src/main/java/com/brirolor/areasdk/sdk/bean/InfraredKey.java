/*
 * Names one learned key of an infrared remote by an int id and a text name.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 红外遥控上学习过的按键
 */
public class InfraredKey implements Serializable {

    /**
     * SearchLearnedKeyCallBack reports a list of Integer ids with no names, while this bean pairs
     * an int id with a name.
     */
    private int keyID;
    private String keyName;

    public int getKeyID() {
        return keyID;
    }

    public void setKeyID(int keyID) {
        this.keyID = keyID;
    }

    public String getKeyName() {
        return keyName;
    }

    public void setKeyName(String keyName) {
        this.keyName = keyName;
    }

    @Override
    public String toString() {
        return "InfraredKey{" + "keyID=" + keyID + ", " + "keyName=" + keyName + "}";
    }
}
