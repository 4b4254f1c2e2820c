package com.brirolor.smartaplink;

/**
 * Why a SmartAP link could not start.
 */
public enum LinkingError {
    /** the link is missing the home Wi-Fi name */
    NO_SSID,
    /** the credentials could not be sent to the module */
    SEND_FAILED
}
