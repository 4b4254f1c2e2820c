/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the digest as lowercase hex; a null argument
 * throws NullPointerException.
 */
package com.brirolor.global.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5
 */
public class MD5Utils {

    /**
     * 字符串的 MD5，32 位小写十六进制
     */
    public static String str2MD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // & 0xff maps a negative byte into 0 to 255, e.g. -1 becomes ff, and %02x pads
                // single digits, e.g. 10 becomes 0a; 16 bytes give 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this is wrapped as an unchecked
            // exception rather than declared.
            throw new IllegalStateException(e);
        }
    }
}
