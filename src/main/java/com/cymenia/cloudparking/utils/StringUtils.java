package com.cymenia.cloudparking.utils;

public class StringUtils {

    /**
     * The text to show for a value that may be missing: null becomes "".
     */
    public static String checkStrinNull(String str) {
        return str == null ? "" : str;
    }
}
