/*
 * Function modules, each paired with a string from getUrl that matches the constant name except
 * Tenenment, whose string is u_tenement.
 */
package com.welmelor.app.enums;

public enum  FunModelEnum {
    CloudParking("CloudParking"),DoorLock("DoorLock"),SmartHome("SmartHome"),Mine("Mine"),MineO2O("MineO2O"),More("More")
    ,Tenenment("u_tenement"),Sip("Sip");

    FunModelEnum(String url){
        this.url=url;
    }
    String url;

    public String getUrl() {
        return url;
    }
}
