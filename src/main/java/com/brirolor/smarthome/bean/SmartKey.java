/*
 * Holds one remote key: an int key code, a display name and a learned flag that is false until
 * set.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * An infrared key of a remote and whether it was learned.
 */
public class SmartKey implements Serializable {

    /**
     * The numeric code of the key. It reads 0 when unset, the same as a real code 0.
     */
    private int key;
    private String name;
    private boolean learned;

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isLearned() {
        return learned;
    }

    public void setLearned(boolean learned) {
        this.learned = learned;
    }
}
