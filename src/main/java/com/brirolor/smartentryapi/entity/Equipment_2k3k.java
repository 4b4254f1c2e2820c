package com.brirolor.smartentryapi.entity;

/**
 * 2K/3K 门禁设备
 */
public class Equipment_2k3k {

    /**
     * Getters only: the ID and name are strings that stay null until filled.
     */
    private String ID;
    private String Name;

    public String getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }
}
