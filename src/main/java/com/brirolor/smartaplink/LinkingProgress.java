package com.brirolor.smartaplink;

/**
 * The steps of a SmartAP link.
 */
public enum LinkingProgress {
    /** the home Wi-Fi name and password are being handed to the module */
    SENDING_CREDENTIALS,
    /** the module has answered */
    MODULE_ANSWERED
}
