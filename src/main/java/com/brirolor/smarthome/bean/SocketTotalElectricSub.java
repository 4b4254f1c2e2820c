/*
 * Holds one period's electricity total.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * The electricity of a socket in one day or month.
 */
public class SocketTotalElectricSub implements Serializable {

    /**
     * The period label is stored as a string, not a date, so it is shown or sorted as text.
     */
    private String timeStr;
    /**
     * A primitive float that reads 0 when unset. A float keeps about seven significant digits, so
     * very large totals lose precision.
     */
    private float totalValue;

    public String getTimeStr() {
        return timeStr;
    }

    public void setTimeStr(String timeStr) {
        this.timeStr = timeStr;
    }

    public float getTotalValue() {
        return totalValue;
    }

    public void setTotalValue(float totalValue) {
        this.totalValue = totalValue;
    }
}
