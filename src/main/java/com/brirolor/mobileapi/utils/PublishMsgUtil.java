/*
 * Builds the JSON command strings sent to door devices: every builder goes through msg, which sets
 * Cmd, UserId when given and the current time, and some builders then add one more field.
 */
package com.brirolor.mobileapi.utils;

import com.google.gson.JsonObject;

/**
 * 发往门禁或猫眼的消息（HTTP 发布或云对讲透传），形如 {"Cmd":"Unlock","UserId":"..."}
 */
public class PublishMsgUtil {

    public static final String CMD_UNLOCK = "Unlock";
    public static final String CMD_REBOOT = "Reboot";
    public static final String CMD_TRANS_UNLOCK = "TransUnlock";
    public static final String CMD_TAKE_PHOTO = "TakePhoto";
    public static final String CMD_START_TAKE_VIDEO = "StartTakeVideo";
    public static final String CMD_CTRL_MIC = "CtrlMic";

    /**
     * Gson's JsonObject keeps insertion order, so getCtrlMicMsg("a", true) gives
     * {"Cmd":"CtrlMic","UserId":"a","Time":<now ms>,"Open":true}; a null userId leaves UserId out
     * entirely.
     */
    private static JsonObject msg(String cmd, String userId) {
        JsonObject json = new JsonObject();
        json.addProperty("Cmd", cmd);
        if (userId != null) {
            json.addProperty("UserId", userId);
        }
        // Time is epoch milliseconds, so two calls with the same arguments still give different
        // strings.
        json.addProperty("Time", System.currentTimeMillis());
        return json;
    }

    /**
     * 开门
     */
    public static String getUnlockMsg(String userId) {
        return msg(CMD_UNLOCK, userId).toString();
    }

    /**
     * 猫眼开门
     */
    public static String getUnLockMsg(String account) {
        // Gives exactly the same text as getUnlockMsg for the same argument.
        return getUnlockMsg(account);
    }

    /**
     * 重启门禁
     */
    public static String getRebootMsg(String userId) {
        return msg(CMD_REBOOT, userId).toString();
    }

    public static String getRebootMsg() {
        return getRebootMsg(null);
    }

    /**
     * 通话中经云对讲透传开门
     */
    public static String getTranslateMsg(String userId, String data) {
        JsonObject json = msg(CMD_TRANS_UNLOCK, userId);
        json.addProperty("Data", data);
        return json.toString();
    }

    public static String getTakePhotoMsg(String account) {
        return msg(CMD_TAKE_PHOTO, account).toString();
    }

    public static String getStartTakeVideoMsg(String account) {
        return msg(CMD_START_TAKE_VIDEO, account).toString();
    }

    public static String getCtrlMicMsg(String account, boolean open) {
        JsonObject json = msg(CMD_CTRL_MIC, account);
        json.addProperty("Open", open);
        return json.toString();
    }
}
