/*
 * Static queries over the call items held by `JPCallManager.mCall`, plus formatting of a call's
 * status or elapsed time for display. Every lookup reads the singleton's `mCall`, so it needs
 * `JPCallManager.initialize` to have run. The lookups return the first matching item in list
 * order, or null when none matches.
 */
package com.brirolor.ucloud.juphone.util;

import com.zenrimex.cloud.JCCallItem;
import com.brirolor.ucloud.juphone.manage.JPCallManager;

import java.util.Locale;

public class JPCallUtils {

    /**
     * 获取活跃的通话
     */
    public static JCCallItem getActiveCall() {
        for (JCCallItem item : JPCallManager.getInstance().mCall.getCallItems()) {
            if (item.getActive()) {
                return item;
            }
        }
        return null;
    }

    /**
     * 判断是否呼叫列表为空
     */
    public static boolean isIdle() {
        return JPCallManager.getInstance().mCall.getCallItems().size() == 0;
    }


    /**
     * 获取未激活且待接听的来电
     */
    public static JCCallItem getNeedAnswerNotActiveCall() {
        for (JCCallItem item : JPCallManager.getInstance().mCall.getCallItems()) {
            if (!item.getActive()) {
                // Direction 0 with state 1 marks an incoming call that is still ringing. Unlike
                // `getIncomingCall`, active items are skipped here.
                if (item.getDirection() == 0 && item.getState() == 1) {
                    return item;
                }
            }
        }
        return null;
    }


    /**
     * 获取来电
     */
    public static JCCallItem getIncomingCall() {
        for (JCCallItem item : JPCallManager.getInstance().mCall.getCallItems()) {
            if (item.getDirection() == 0 && item.getState() == 1) {
                return item;
            }
        }
        return null;
    }

    public static String genCallInfo(JCCallItem call, boolean isIncomingTiming, long beginTime) {

        if (call == null) {
            return "";
        }

        // In state 3, holding is checked before being held, and either one replaces the timer
        // text.
        switch (call.getState()) {

            case 3: {
                if (call.getHold()) {
                    return "挂起";
                } else if (call.getHeld()) {
                    return "被挂起";
                }
                long t;
                // With `isIncomingTiming`, `beginTime` is read as milliseconds. Otherwise the
                // talking begin time is used as seconds.
                if (isIncomingTiming) {
                    t = (System.currentTimeMillis() / 1000 - beginTime / 1000);
                } else {
                    t = (System.currentTimeMillis() / 1000 - call.getTalkingBeginTime());
                }
                // Minutes are not capped at 59. For example, t = 125 gives "02:05", and t = 3725
                // gives "62:05".
                return String.format(Locale.getDefault(), "%02d:%02d", t / 60, t % 60);
            }
            case 0:
                return "呼叫中";
            case 1:
                return "振铃中";
            case 2:
                return "连接中";
            case 6:
                return "挂断";
            case 4:
            case 5:
                return "通话结束";
            case 7:
                return "未接";
            default:
                return "异常";
        }
    }
}
