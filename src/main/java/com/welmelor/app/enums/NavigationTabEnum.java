/*
 * Navigation tabs, each paired with a string from getUrl that equals its name except Tenenment,
 * which maps to Tenement.
 */
package com.welmelor.app.enums;

public enum NavigationTabEnum {
    Home("Home"), CloudParking("CloudParking"),DoorLock("DoorLock"),SmartHome("SmartHome"), Mine("Mine"),MineO2O("MineO2O"),
    Tenenment("Tenement"),Market("Market");

    NavigationTabEnum(String url){
        this.url=url;
    }

    String url;

    public String getUrl() {
        return url;
    }
}
