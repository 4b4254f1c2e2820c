package com.brirolor.code.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting and parsing. The names give the pattern: yyyy_MM_dd_HH_mm is "yyyy-MM-dd HH:mm",
 * longToHHMM is "HH:mm", longToyyMMdd is "yy-MM-dd". Parsers return null for text that does not
 * match.
 */
public class TimeUtil {

    private static String format(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Date parse(String str, String pattern) {
        if (str == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(str);
        } catch (ParseException e) {
            return null;
        }
    }

    public static String dateToyyyy(Date date) {
        return format(date, "yyyy");
    }

    public static String dateToMM(Date date) {
        return format(date, "MM");
    }

    public static String dateToHH_mm(Date date) {
        return format(date, "HH:mm");
    }

    public static String dateToyyyy_MM_dd(Date date) {
        return format(date, "yyyy-MM-dd");
    }

    public static String dateToyyyy_MM_dd_HH_mm(Date date) {
        return format(date, "yyyy-MM-dd HH:mm");
    }

    public static String dateToyyyy_MM_dd_HH_mm_ss(Date date) {
        return format(date, "yyyy-MM-dd HH:mm:ss");
    }

    /** the weekday name, e.g. 星期一 */
    public static String dateToWeekEEEE(Date date) {
        return date == null ? "" : format(date, "EEEE");
    }

    /** the weekday name of a date parsed from "yy-MM-dd" */
    public static String dateyy_MM_ddToEEEE(Date date) {
        return dateToWeekEEEE(date);
    }

    public static String longToyyMMdd(long time) {
        return format(new Date(time), "yy-MM-dd");
    }

    public static String longToHHMM(long time) {
        return format(new Date(time), "HH:mm");
    }

    public static String longToyyyy_MM_dd_HH_mm_ss(long time) {
        return format(new Date(time), "yyyy-MM-dd HH:mm:ss");
    }

    public static Date stringToyy_MM_dd(String str) {
        return parse(str, "yy-MM-dd");
    }

    public static Date stringToyyyy_MM_dd(String str) {
        return parse(str, "yyyy-MM-dd");
    }

    public static Date stringToyyyy_MM_dd_HH_mm(String str) {
        return parse(str, "yyyy-MM-dd HH:mm");
    }

    public static Date stringToyyyy_MM_dd_HH_mm_ss(String str) {
        return parse(str, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * "今天" or "昨天" for a date of today or yesterday, written "yyyy-MM-dd" or "yy-MM-dd"; any
     * other date comes back as given.
     */
    public static String formatLastDay(String date) {
        if (date == null || date.isEmpty()) {
            return "";
        }
        String pattern = date.length() > 8 ? "yyyy-MM-dd" : "yy-MM-dd";
        Calendar calendar = Calendar.getInstance();
        if (date.equals(format(calendar.getTime(), pattern))) {
            return "今天";
        }
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        if (date.equals(format(calendar.getTime(), pattern))) {
            return "昨天";
        }
        return date;
    }

    /** a server time such as "2020-05-01T08:30:00.000+0800" as "2020-05-01 08:30:00" */
    public static String switchCreateTime(String createTime) {
        if (createTime == null) {
            return null;
        }
        String time = createTime.replace("T", " ");
        return time.length() > 19 ? time.substring(0, 19) : time;
    }

    /** true when the "yyyy-MM-dd HH:mm:ss" time is missing, unreadable or already past */
    public static boolean checkDateExpire(String dateStr) {
        Date date = stringToyyyy_MM_dd_HH_mm_ss(dateStr);
        return date == null || date.getTime() < System.currentTimeMillis();
    }

    /**
     * The time between two "yyyy-MM-dd HH:mm:ss" times as the whole days, hours, minutes and
     * seconds it spans ("days", "hours", "minutes", "seconds", each a total).
     */
    public static JSONObject getDistanceTime(String str1, String str2) {
        JSONObject result = new JSONObject();
        Date one = stringToyyyy_MM_dd_HH_mm_ss(str1);
        Date two = stringToyyyy_MM_dd_HH_mm_ss(str2);
        if (one == null || two == null) {
            return result;
        }
        long diff = Math.abs(two.getTime() - one.getTime()) / 1000;
        try {
            result.put("days", String.valueOf(diff / (24 * 60 * 60)));
            result.put("hours", String.valueOf(diff / (60 * 60)));
            result.put("minutes", String.valueOf(diff / 60));
            result.put("seconds", String.valueOf(diff));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /** the number of days in the month (1-12) of the year */
    public static int getDayCount(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
