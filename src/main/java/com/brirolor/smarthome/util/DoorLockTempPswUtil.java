/*
 * Converts door lock temporary passwords between a "|"-separated string and beans. The field order
 * is password, begin time, effective time, effective count, state, and password length.
 * pswContentToBean and tempPswBeanToContent map to and from SmartDoorTempPwd. pswContentToBeanV2
 * fills DoorLockTempPsw and accepts five fields and 6- or 8-character passwords. Strings that fail
 * the field-count or length checks are logged and give null.
 */
package com.brirolor.smarthome.util;

import android.text.TextUtils;
import android.util.Log;

import com.brirolor.smarthome.bean.DoorLockTempPsw;
import com.brirolor.smarthome.bean.SmartDoorTempPwd;

import java.util.HashMap;
import java.util.Map;

public class DoorLockTempPswUtil {
    private final static String TAG = "DoorLockTempPswUtil";
    /**
     * Minimum number of fields pswContentToBean accepts.
     */
    public final static int TEMP_PSW_SPLIT_LENGTH = 6;
    /**
     * Static map from long keys to content strings, shared across the app.
     */
    public static Map<Long, String> pswContentCacheMap = new HashMap<>();

    public static SmartDoorTempPwd pswContentToBean(String pswValue) {
        SmartDoorTempPwd tempPwd = null;
        if (!TextUtils.isEmpty(pswValue)) {
            // split takes a regex, so the pipe is escaped; Java's split also drops trailing empty
            // fields, so "a|b|c|d|e|" yields five parts.
            String[] relValue = pswValue.split("\\|");
            // Six fields are required even though only five are read; the password length is taken
            // from the password itself, not from the sixth field.
            if (relValue.length >= TEMP_PSW_SPLIT_LENGTH) {
                String tempPwd1 = relValue[0];
                String effectTime = relValue[1];
                String effectiveTime = relValue[2];
                String effectiveNum = relValue[3];
                String state = relValue[4];
                // The password must be six characters and the begin time sixteen, or the result is
                // null.
                if (tempPwd1.length() == 6) {
                    if (effectTime.length() == 16) {
                        tempPwd = new SmartDoorTempPwd();
                        tempPwd.setEffectTime(effectTime);
                        // The effective time is parsed as a float and truncated, e.g. "24.0"
                        // becomes 24; a number field that fails to parse throws
                        // NumberFormatException out of the method.
                        tempPwd.setEffectiveTime((int) Float.parseFloat(effectiveTime));
                        tempPwd.setTempPWD(tempPwd1);
                        tempPwd.setEffectiveNum(Integer.parseInt(effectiveNum));
                        tempPwd.setState(Integer.parseInt(state));
                        tempPwd.setPwLength(tempPwd1.length());
                    } else {
                        Log.e(TAG, "beginTime's length mast be " + TEMP_PSW_SPLIT_LENGTH);
                    }
                } else {
                    Log.e(TAG, "password's length mast be " + TEMP_PSW_SPLIT_LENGTH);
                }
            } else {
                Log.e(TAG, "psw content format err");
            }
        }
        return tempPwd;
    }

    /**
     * Reverse of pswContentToBean: six fields joined by "|", with the effective time cast to int;
     * a null bean gives "". Example: "123456|<16-char begin time>|24|3|0|6".
     */
    public static String tempPswBeanToContent(SmartDoorTempPwd tempPwd) {
        StringBuilder builder = new StringBuilder();
        if (tempPwd != null) {
            builder.append(tempPwd.getTempPWD()).append("|");
            builder.append(tempPwd.getEffectTime()).append("|");
            builder.append((int) tempPwd.getEffectiveTime()).append("|");
            builder.append(tempPwd.getEffectiveNum()).append("|");
            builder.append(tempPwd.getState()).append("|");
            builder.append(tempPwd.getPwLength());
        }
        return builder.toString();
    }

    public static DoorLockTempPsw pswContentToBeanV2(String pswValue) {
        DoorLockTempPsw tempPwd = null;
        if (!TextUtils.isEmpty(pswValue)) {
            String[] relValue = pswValue.split("\\|");
            // Accepts five or more fields; the status is set only when there are exactly six,
            // otherwise it keeps the bean's default.
            if (relValue.length >= 5) {
                String tempPwd1 = relValue[0];
                String effectTime = relValue[1];
                String effectiveTime = relValue[2];
                String effectiveNum = relValue[3];
                // Six- and eight-character passwords are both accepted, and pwLength records which
                // one it was.
                if (tempPwd1.length() == 6 || tempPwd1.length() == 8) {
                    if (effectTime.length() == 16) {
                        tempPwd = new DoorLockTempPsw();
                        tempPwd.setBeginTime(effectTime);
                        // The same float truncation applies as in pswContentToBean, and the count
                        // parse can likewise throw on non-numeric input.
                        tempPwd.setEffectiveTime((int) Float.parseFloat(effectiveTime));
                        tempPwd.setTempPwd(tempPwd1);
                        tempPwd.setCount(Integer.parseInt(effectiveNum));
                        tempPwd.setPwLength(tempPwd1.length());
                        if (relValue.length == 6) {
                            tempPwd.setStatus(Integer.parseInt(relValue[4]));
                        }
                    } else {
                        Log.e(TAG, "beginTime's length mast be " + TEMP_PSW_SPLIT_LENGTH);
                    }
                } else {
                    Log.e(TAG, "password's length mast be 6 or 8");
                }
            } else {
                Log.e(TAG, "psw content format err");
            }
        }
        return tempPwd;
    }
}
