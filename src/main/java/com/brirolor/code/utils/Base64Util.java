package com.brirolor.code.utils;

import android.util.Base64;

import java.nio.charset.Charset;

public class Base64Util {

    /** the UTF-8 bytes of the text in Base64, on one line */
    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(Charset.forName("UTF-8")), Base64.NO_WRAP);
    }
}
