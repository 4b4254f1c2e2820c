/*
 * Formats and compares local date-time strings. A shared "yyyy-MM-dd HH:mm:ss" formatter serves
 * getDurationTime and the no-argument getCurrentTime. The other helpers build their own formatter
 * from a pattern chosen by whether the input uses '/' or '-'. ParseException is caught and turned
 * into a fallback value ("00:00", 0 or false) rather than thrown.
 */
package com.brirolor.global.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    //yyyy-MM-dd HH:mm:ss精确到秒
    private static SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 通过开始和结束时间获取通话时长，格式为 mm:ss
     */
    public static String getDurationTime(String start, String end) {

        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end) || start.equals(end)) {
            return "00:00";
        }
        Date date1 = null;
        Date date2 = null;
        String format = "00:00";
        try {
            date1 = mFormat.parse(start);
            date2 = mFormat.parse(end);
            // Example: start 10:00:00 and end 10:01:05 give diff 65000 ms, times 1 and sec 5, so
            // the result is "01:05"; minutes are not folded into hours, so 125 minutes and 0
            // seconds shows as "125:00".
            long diff = date2.getTime() - date1.getTime();
            int times = (int) ((diff / 60) / 1000);
            int sec = (int) (diff / 1000 % 60);
            if (times < 10) {
                format = "0" + times + ":";
            } else {
                format = times + ":";
            }
            if (sec < 10) {
                format += "0" + sec;
            } else {
                format += sec;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return format;
    }

    /**
     * 返回从 startMillis 起经过 time 毫秒还剩余的毫秒数，已超过则返回 0
     */
    public static long getDelayDifference(long startMillis, long time) {
        // Example: started 3000 ms ago with time 5000 gives 2000; started 6000 ms ago gives 0.
        long result = System.currentTimeMillis() - startMillis;
        if (result < time) {
            result = time - result;
        } else {
            result = 0;
        }
        return result;
    }

    /**
     * 获取当前系统时间
     */
    public static String getCurrentTime() {
        Date date = new Date();
        return mFormat.format(date);
    }

    /**
     * 获取当前系统时间
     */
    public static String getCurrentTime(String formatStr) {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat(formatStr);
        return format.format(date);
    }

    public static long strToLong(String str) {
        String pattern;
        // The separator picks the pattern; a date without its time part fails to parse and gives
        // 0.
        if (str.indexOf("/") != -1) {
            pattern = "yyyy/MM/dd HH:mm:ss";
        } else {
            pattern = "yyyy-MM-dd HH:mm:ss";
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            date = format.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date == null ? 0 : date.getTime();
    }

    public static boolean isToday(String str) {
        String todayStr = null;
        // If str contains both separators the slash form wins; with neither, the result is false.
        if (str.indexOf("-") != -1) {
            todayStr = getCurrentTime("yyyy-MM-dd");
        }
        if (str.indexOf("/") != -1) {
            todayStr = getCurrentTime("yyyy/MM/dd");
        }
        return todayStr != null && str.startsWith(todayStr);
    }

    public static boolean isCurTimeIn(String startTime, String endTime) {
        if (startTime.equals(endTime)) {
            return false;
        }
        Calendar cal = Calendar.getInstance();
        // Times are "HH:mm" strings compared as minutes since midnight; for start "22:00" and end
        // "06:00", start 1320 is above end 360, so the range wraps midnight and 23:30 (1410)
        // counts as inside. The start minute is included and the end minute excluded; short or
        // non-numeric strings throw to the caller.
        int nowCal = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
        int start = (Integer.valueOf(startTime.substring(0, 2))).intValue() * 60 + (Integer.valueOf(startTime.substring(3, 5))).intValue();
        int end = (Integer.valueOf(endTime.substring(0, 2))).intValue() * 60 + (Integer.valueOf(endTime.substring(3, 5))).intValue();
        if (start < end) {
            return nowCal >= start && nowCal < end;
        } else {
            return nowCal >= start || nowCal < end;
        }
    }

    public static boolean isTodayIn(String startDate, String endDate) {
        try {
            String formatStr;
            // The pattern comes from startDate alone, so both dates must use the same separator or
            // endDate fails to parse and the result is false.
            if (startDate.contains("/")) {
                formatStr = "yyyy/MM/dd";
            } else {
                formatStr = "yyyy-MM-dd";
            }
            SimpleDateFormat formatter = new SimpleDateFormat(formatStr);
            Date beginDate = formatter.parse(startDate);
            Date endDate1 = formatter.parse(endDate);
            Date today = new Date();
            // Parsed dates sit at midnight, so a match on either end day is checked as formatted
            // text first; otherwise now must lie strictly after the start and before the end.
            if (formatter.format(beginDate).equals(formatter.format(today))
                    || formatter.format(endDate1).equals(formatter.format(today))) {
                return true;
            }
            return beginDate.before(today) && endDate1.after(today);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    public static int getMonth() {
        // Calendar.MONTH counts from 0, so 1 is added to give 1 to 12.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    public static int getDay() {
        return Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
    }

    public static int getHour() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinute() {
        return Calendar.getInstance().get(Calendar.MINUTE);
    }
}
