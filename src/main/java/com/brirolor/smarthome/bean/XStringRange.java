/*
 * Holds the longest length a string property may take, as a serializable bean with one field and
 * its accessors.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * The range of a string property.
 */
public class XStringRange implements Serializable {

    private int maxLength;

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }
}
