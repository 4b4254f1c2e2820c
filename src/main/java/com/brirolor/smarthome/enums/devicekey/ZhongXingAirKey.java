package com.brirolor.smarthome.enums.devicekey;

/**
 * Orders of the ZTE air conditioner that are not a mode or a temperature.
 */
public enum ZhongXingAirKey {

    OFF(0);

    private final int key;

    ZhongXingAirKey(int key) {
        this.key = key;
    }

    public int getKey() {
        return key;
    }
}
