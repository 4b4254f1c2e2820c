/*
 * Holds two gateway settings: a flag that defaults to false, so a new bean describes a gateway
 * that is not an extension, and a room number kept as text, null until set. Machine carries the
 * same extensionGateway flag for a gateway it describes.
 */
package com.brirolor.areasdk5000.bean;

import java.io.Serializable;

/**
 * Whether the gateway extends another one, and the smart-home room number it serves.
 */
public class GatewaySettingBean implements Serializable {
    private boolean extensionGateway;
    private String smartHomeRoomNumber;

    public boolean isExtensionGateway() {
        return extensionGateway;
    }

    public void setExtensionGateway(boolean extensionGateway) {
        this.extensionGateway = extensionGateway;
    }

    public String getSmartHomeRoomNumber() {
        return smartHomeRoomNumber;
    }

    public void setSmartHomeRoomNumber(String smartHomeRoomNumber) {
        this.smartHomeRoomNumber = smartHomeRoomNumber;
    }
}
