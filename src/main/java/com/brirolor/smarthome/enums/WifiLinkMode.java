package com.brirolor.smarthome.enums;

/**
 * How a V1 gateway is put on the Wi-Fi: by smart link broadcast or through its own access point.
 */
public enum WifiLinkMode {
    SMART_LINK,
    SMART_AP_LINK
}
