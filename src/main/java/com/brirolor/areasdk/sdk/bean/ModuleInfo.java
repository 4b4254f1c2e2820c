/*
 * Holds the MAC and IP of a Wi-Fi module, both as unparsed text. WifiConnectCallBack.onConnect
 * delivers it before the gateway itself answers on the LAN.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 配网时应答的Wi-Fi模块
 */
public class ModuleInfo implements Serializable {

    private String mac;
    private String ip;

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public String toString() {
        return "ModuleInfo{" + "mac=" + mac + ", " + "ip=" + ip + "}";
    }
}
