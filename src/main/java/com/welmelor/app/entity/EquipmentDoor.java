/*
 * Serializable door-unit record with its number, display name and talk name, all plain strings
 * with no validation.
 */
package com.welmelor.app.entity;

import java.io.Serializable;

/**
 * 门口机
 */
public class EquipmentDoor implements Serializable {

    private String equipmentNum;
    private String equipmentName;
    /**
     * Talk name is kept apart from equipmentName; nothing here derives one from the other.
     */
    private String talkName;

    public String getEquipmentNum() {
        return equipmentNum;
    }

    public void setEquipmentNum(String equipmentNum) {
        this.equipmentNum = equipmentNum;
    }

    public String getEquipmentName() {
        return equipmentName;
    }

    public void setEquipmentName(String equipmentName) {
        this.equipmentName = equipmentName;
    }

    public String getTalkName() {
        return talkName;
    }

    public void setTalkName(String talkName) {
        this.talkName = talkName;
    }
}
