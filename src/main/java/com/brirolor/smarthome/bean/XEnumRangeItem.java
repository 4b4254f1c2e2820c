package com.brirolor.smarthome.bean;

import com.brirolor.areasdk5000.bean.Display;
import java.io.Serializable;

/**
 * One value of an enum property, with the name to show.
 */
public class XEnumRangeItem implements Serializable {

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
