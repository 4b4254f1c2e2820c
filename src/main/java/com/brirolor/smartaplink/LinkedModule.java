package com.brirolor.smartaplink;

/**
 * The Wi-Fi module that took the home Wi-Fi: its MAC and the address it now has.
 */
public class LinkedModule {
    private final String mac;
    private final String ip;

    public LinkedModule(String mac, String ip) {
        this.mac = mac;
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public String getIp() {
        return ip;
    }

    @Override
    public String toString() {
        return "LinkedModule{mac=" + mac + ", ip=" + ip + "}";
    }
}
