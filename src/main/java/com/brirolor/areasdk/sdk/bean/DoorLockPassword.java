/*
 * Describes one temporary password of a door lock: the lock and slot ids, the password text, a
 * text field pswData, an hour value, a count and a status, all with accessors that check nothing.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 门锁临时密码
 */
public class DoorLockPassword implements Serializable {

    private int devID;
    private int pswID;
    /**
     * Kept as a String, so leading zeros survive: 0123 stays four characters, where an int would
     * hold 123.
     */
    private String psw;
    private String pswData;
    /**
     * A double, so fractional hours such as 1.5 are kept; toString prints whole values with a
     * decimal point, so 24 appears as 24.0.
     */
    private double pswHour;
    private int pswNum;
    private int pswStatus;

    public int getDevID() {
        return devID;
    }

    public void setDevID(int devID) {
        this.devID = devID;
    }

    public int getPswID() {
        return pswID;
    }

    public void setPswID(int pswID) {
        this.pswID = pswID;
    }

    public String getPsw() {
        return psw;
    }

    public void setPsw(String psw) {
        this.psw = psw;
    }

    public String getPswData() {
        return pswData;
    }

    public void setPswData(String pswData) {
        this.pswData = pswData;
    }

    public double getPswHour() {
        return pswHour;
    }

    public void setPswHour(double pswHour) {
        this.pswHour = pswHour;
    }

    public int getPswNum() {
        return pswNum;
    }

    public void setPswNum(int pswNum) {
        this.pswNum = pswNum;
    }

    public int getPswStatus() {
        return pswStatus;
    }

    public void setPswStatus(int pswStatus) {
        this.pswStatus = pswStatus;
    }

    @Override
    public String toString() {
        return "DoorLockPassword{" + "devID=" + devID + ", " + "pswID=" + pswID + ", " + "psw=" + psw + ", " + "pswData=" + pswData + ", " + "pswHour=" + pswHour + ", " + "pswNum=" + pswNum + ", " + "pswStatus=" + pswStatus + "}";
    }
}
