package com.brirolor.code.utils.log;

/**
 * Logs long texts in pieces, since logcat cuts a line at about 4000 characters.
 */
public class SplitLogUtil {

    private static final int MAX_LENGTH = 3000;

    public static void log(String tag, String msg) {
        if (msg == null) {
            LogUtil.d(tag, "null");
            return;
        }
        for (int start = 0; start < msg.length(); start += MAX_LENGTH) {
            LogUtil.d(tag, msg.substring(start, Math.min(msg.length(), start + MAX_LENGTH)));
        }
    }
}
