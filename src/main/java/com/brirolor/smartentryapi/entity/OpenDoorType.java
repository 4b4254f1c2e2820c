/*
 * Holds two flags, set through setters, for QR-code and random-code opening. Both start as false.
 */
package com.brirolor.smartentryapi.entity;

/**
 * 手机钥匙小区的开门方式
 */
public class OpenDoorType {

    private boolean QRcode;
    private boolean randoms;

    public void setQRcode(boolean QRcode) {
        this.QRcode = QRcode;
    }

    public void setRandoms(boolean randoms) {
        this.randoms = randoms;
    }
}
