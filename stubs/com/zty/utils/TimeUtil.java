/*
 * Stand-in for the com.zty utils library, which can't be had: time texts of the call records and
 * delays.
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

    /** what is left of delay ms counted from since (ms), at least 0 */
    public static long getDelayDifference(long since, long delay) {
        return Math.max(0, delay - (System.currentTimeMillis() - since));
    }

    /** whether today lies from start to end (yyyy-MM-dd, both days counted); an empty bound is open */
    public static boolean isTodayIn(String start, String end) {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        return (start == null || start.isEmpty() || today.compareTo(start) >= 0)
                && (end == null || end.isEmpty() || today.compareTo(end) <= 0);
    }
}
