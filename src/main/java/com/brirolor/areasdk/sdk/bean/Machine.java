/*
 * Describes one gateway found by a LAN search: name, number, IP and hard code as strings and its
 * type as an int, with plain accessors. WifiConnectCallBack.onConnectOk and SearchMachineCallBack
 * both deliver it.
 */
package com.brirolor.areasdk.sdk.bean;

import java.io.Serializable;

/**
 * 一台局域网网关：搜索的应答
 */
public class Machine implements Serializable {

    private String name;
    /**
     * Kept as text, so any leading zeros or letters in the number are preserved.
     */
    private String num;
    /**
     * A text address that is not parsed or validated here.
     */
    private String ip;
    private String hardCode;
    private int machineType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getHardCode() {
        return hardCode;
    }

    public void setHardCode(String hardCode) {
        this.hardCode = hardCode;
    }

    public int getMachineType() {
        return machineType;
    }

    public void setMachineType(int machineType) {
        this.machineType = machineType;
    }

    @Override
    public String toString() {
        return "Machine{" + "name=" + name + ", " + "num=" + num + ", " + "ip=" + ip + ", " + "hardCode=" + hardCode + ", " + "machineType=" + machineType + "}";
    }
}
