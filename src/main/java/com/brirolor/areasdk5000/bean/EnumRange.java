package com.brirolor.areasdk5000.bean;

import java.io.Serializable;

/**
 * One allowed value of an enum property, with its names.
 */
public class EnumRange implements Serializable {
    private int value;
    private Display display;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public Display getDisplay() {
        return display;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }
}
