/*
 * Stand-in for the com.zty utils library, which can't be had: time texts of the call records.
 */
package com.zty.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {
    private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

    /** now, as yyyy-MM-dd HH:mm:ss */
    public static String getCurrentTime() {
        return new SimpleDateFormat(PATTERN, Locale.getDefault()).format(new Date());
    }

    /** the time from start to end (both yyyy-MM-dd HH:mm:ss) as mm:ss, "" when one can't be read */
    public static String getDurationTime(String start, String end) {
        try {
            SimpleDateFormat f = new SimpleDateFormat(PATTERN, Locale.getDefault());
            long s = (f.parse(end).getTime() - f.parse(start).getTime()) / 1000;
            return String.format(Locale.getDefault(), "%02d:%02d", s / 60, s % 60);
        } catch (ParseException | NullPointerException e) {
            return "";
        }
    }

    /** what is left of a delay of delayMs that started at startMs (0 when it has passed) */
    public static long getDelayDifference(long startMs, int delayMs) {
        return Math.max(0, delayMs - (System.currentTimeMillis() - startMs));
    }
}
