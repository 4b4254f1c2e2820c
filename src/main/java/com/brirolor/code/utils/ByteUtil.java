package com.brirolor.code.utils;

/**
 * An int as four bytes, lowest byte first (index 0), as the gateways pack device states.
 */
public class ByteUtil {

    public static byte[] intTobyte(int value) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (value & 0xff);
        bytes[1] = (byte) ((value >> 8) & 0xff);
        bytes[2] = (byte) ((value >> 16) & 0xff);
        bytes[3] = (byte) ((value >> 24) & 0xff);
        return bytes;
    }

    public static byte[] intToByte(int value) {
        return intTobyte(value);
    }

    /** the int whose bytes, lowest first, these are */
    public static int getInt(byte[] bytes) {
        return (bytes[0] & 0xff)
                | ((bytes[1] & 0xff) << 8)
                | ((bytes[2] & 0xff) << 16)
                | ((bytes[3] & 0xff) << 24);
    }

    /** the third byte (index 2) of the value */
    public static int getInt3Byte(int value) {
        return (value >> 16) & 0xff;
    }

    /** the fourth byte (index 3) of the value */
    public static int getInt4Byte(int value) {
        return (value >> 24) & 0xff;
    }

    public static int getByteHeight4(byte b) {
        return (b >> 4) & 0x0f;
    }

    public static int getByteLow4(byte b) {
        return b & 0x0f;
    }
}
