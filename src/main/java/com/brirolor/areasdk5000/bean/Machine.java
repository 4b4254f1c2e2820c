/*
 * Describes one gateway or terminal delivered to machine searches and gateway-info requests. ip
 * and port say where to reach it; number, hardCode, model and vendor identify it; and three flags
 * say whether it is a gateway, an extension screen or an extension gateway. vendor, model, number
 * and extensionScreen match the settings of the same names in V2MachineConfig. The flags default
 * to false and the strings to null, so a reader cannot tell an unset port, 0, from a real one.
 */
package com.brirolor.areasdk5000.bean;

import java.io.Serializable;

/**
 * A V2 gateway or terminal: where it listens and what it is.
 */
public class Machine implements Serializable {
    private String ip;
    /**
     * A plain int, not checked against the range 0 to 65535.
     */
    private int port;
    private String number;
    private String hardCode;
    private String model;
    private String vendor;
    private boolean gateway;
    private boolean extensionScreen;
    private boolean extensionGateway;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getHardCode() {
        return hardCode;
    }

    public void setHardCode(String hardCode) {
        this.hardCode = hardCode;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public boolean isGateway() {
        return gateway;
    }

    public void setGateway(boolean gateway) {
        this.gateway = gateway;
    }

    public boolean isExtensionScreen() {
        return extensionScreen;
    }

    public void setExtensionScreen(boolean extensionScreen) {
        this.extensionScreen = extensionScreen;
    }

    public boolean isExtensionGateway() {
        return extensionGateway;
    }

    public void setExtensionGateway(boolean extensionGateway) {
        this.extensionGateway = extensionGateway;
    }
}
