package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * The electricity a socket used in total.
 */
public class SocketUseElectric implements Serializable {

    private double totalValue;

    public double getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(double totalValue) {
        this.totalValue = totalValue;
    }
}
