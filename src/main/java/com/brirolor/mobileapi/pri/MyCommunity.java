/*
 * Gson model of a community the household belongs to; only ID and EqSerial have getters, and Name
 * appears only in toString.
 */
package com.brirolor.mobileapi.pri;

/**
 * 住户所在的小区
 */
public class MyCommunity {

    private String ID;
    private String Name;
    /**
     * 小区门禁类型：0、3 为 U9，1 为 2K，2 为 3K
     */
    private int EqSerial;

    public String getID() {
        return ID;
    }

    public int getEqSerial() {
        return EqSerial;
    }

    @Override
    public String toString() {
        return "MyCommunity{ID='" + ID + "', Name='" + Name + "', EqSerial=" + EqSerial + "}";
    }
}
