/*
 * Carries one temporary password entry for a device: its ids, the password text, timing, usage
 * count, state and length. It is a Serializable bean with accessors and a toString that prints
 * every field. Nothing here converts between fields; each setter stores exactly what it is given.
 */
package com.brirolor.smarthome.bean;

import java.io.Serializable;

/**
 * 智能门禁设置临时密码
 */
public class SmartDoorTempPwd implements Serializable{

    private String devId;
    private String pwdID;
    private String tempPWD;
    /**
     * effectTime (text) and effectiveTime (a number) are separate fields despite their similar names.
     */
    private String effectTime;
    private double effectiveTime;
    private int effectiveNum;
    /**
     * effectDelay is a long while effectiveTime is a double, so fractional values survive only in
     * effectiveTime; no method converts between the two.
     */
    private long effectDelay;
    /**
     * state and pwLength are 0 when never set, which a reader cannot tell apart from an explicit
     * 0.
     */
    private int state;
    private int pwLength;

    public long getEffectDelay() {
        return effectDelay;
    }

    public void setEffectDelay(long effectDelay) {
        this.effectDelay = effectDelay;
    }

    public String getDevId() {
        return devId;
    }

    public void setDevId(String devId) {
        this.devId = devId;
    }

    public String getPwdID() {
        return pwdID;
    }

    public void setPwdID(String pwdID) {
        this.pwdID = pwdID;
    }

    public String getTempPWD() {
        return tempPWD;
    }

    public void setTempPWD(String tempPWD) {
        this.tempPWD = tempPWD;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(String effectTime) {
        this.effectTime = effectTime;
    }

    public double getEffectiveTime() {
        return effectiveTime;
    }

    public void setEffectiveTime(double effectiveTime) {
        this.effectiveTime = effectiveTime;
    }

    public int getEffectiveNum() {
        return effectiveNum;
    }

    public void setEffectiveNum(int effectiveNum) {
        this.effectiveNum = effectiveNum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getPwLength() {
        return pwLength;
    }

    public void setPwLength(int pwLength) {
        this.pwLength = pwLength;
    }

    @Override
    public String toString() {
        // tempPWD is included as plain text, so logging this object writes the password into the
        // log.
        return "SmartDoorTempPwd{" +
                "devId='" + devId + '\'' +
                ", pwdID='" + pwdID + '\'' +
                ", tempPWD='" + tempPWD + '\'' +
                ", effectTime='" + effectTime + '\'' +
                ", effectiveTime=" + effectiveTime +
                ", effectiveNum=" + effectiveNum +
                ", effectDelay=" + effectDelay +
                ", state=" + state +
                ", pwLength=" + pwLength +
                '}';
    }
}
