package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * Mode and temperature of an air conditioner, as the IoT cloud stores them in a control order.
 */
public class AirBean implements Serializable {

    private int mode;
    private int temp;

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }
}
