/*
 * Static facade over the cloud intercom SDK. connect takes the token from the account that
 * CloudCallService.initConfig stored, and uninit undoes that. Dial, answer, hang-up, camera and
 * pass-through messages go straight to the SDK. Speaker and ringing use AudioManager and
 * MediaUtils, and the video preview choice is kept in SharedPreferences.
 */
package com.brirolor.call;

import android.Manifest;
import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.brirolor.global.util.MediaUtils;
import com.yzx.api.CallType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCameraType;
import com.yzxtcp.UCSManager;
import com.yzxtcp.listener.OnSendTransRequestListener;

/**
 * 云对讲：以登录返回的对讲账号连接云服务，向门口机发起与接听视频通话，发送透传消息（如开门）
 */
public class CloudCall {
    /**
     * The runtime permissions that a call needs for the microphone and the camera.
     */
    public static final String[] CALL_PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};

    /** 云对讲 SDK 版本 */
    private static final int VERSION = 3;
    private static final String SP_NAME = "cloud_call";
    private static final String KEY_VIDEO_PREVIEW = "video_preview";

    /**
     * A flag kept only here; setMic and isMicOn read and write it, and it starts as on.
     */
    private static boolean isMicOn = true;

    public static int getVersion() {
        return VERSION;
    }

    public static boolean isConnected() {
        return UCSManager.isConnect();
    }

    /** 以 initConfig 保存的账号连接 */
    public static void connect() {
        // Does nothing until initConfig has stored an account. The passWord field holds the token.
        if (CloudCallService.mAccount != null) {
            connect(CloudCallService.mAccount.getPassWord());
        }
    }

    public static void connect(String token) {
        // A null or empty token is ignored, so no connect is attempted.
        if (!TextUtils.isEmpty(token)) {
            UCSManager.connect(token);
        }
    }

    public static void uninit() {
        UCSCall.hangUp();
        // Hangs up before disconnecting. Clearing the account afterwards makes a later connect()
        // do nothing until initConfig runs again.
        UCSManager.disconnect();
        CloudCallService.mAccount = null;
    }

    public static void openVideoPreview(Context context, boolean open) {
        // apply writes the preference in the background; isOpenVideoPreview reads it back from the
        // same file and key.
        context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_VIDEO_PREVIEW, open).apply();
    }

    public static boolean isOpenVideoPreview(Context context) {
        // Defaults to false when nothing has been saved.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getBoolean(KEY_VIDEO_PREVIEW, false);
    }

    public static void initVideoCall(Context context, ViewGroup remote, ViewGroup local) {
        UCSCall.initCameraConfig(context, remote, local);
    }

    public static void dial(CallType type, String client, String userData) {
        UCSCall.dial(type, client, userData);
    }

    public static void answer() {
        UCSCall.answer();
    }

    public static void hangUp() {
        UCSCall.hangUp();
    }

    public static void sendTransData(String userId, String data, OnSendTransRequestListener listener) {
        UCSManager.sendTransData(userId, data, listener);
    }

    public static void setMic(boolean on) {
        isMicOn = on;
    }

    public static boolean isMicOn() {
        return isMicOn;
    }

    public static void setSpeakerphone(Context context, boolean on) {
        ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(on);
    }

    public static boolean isSpeakerphoneOn(Context context) {
        return ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).isSpeakerphoneOn();
    }

    /**
     * Plays the same ringtone for audio and video calls.
     */
    public static void startRinging(Context context, boolean isVideo) {
        MediaUtils.startRingtone(context);
    }

    public static void stopRinging(Context context) {
        MediaUtils.stopRingtone();
    }

    /** 停止呼出回铃 */
    public static void stopCallRinging(Context context) {
        // Stops the same ringtone that stopRinging stops.
        MediaUtils.stopRingtone();
    }

    public static void refreshCamera(UCSCameraType type, boolean open) {
        // true refreshes the chosen camera and false closes it.
        if (open) {
            UCSCall.refreshCamera(type);
        } else {
            UCSCall.closeCamera(type);
        }
    }

    public static void closeCamera(UCSCameraType type) {
        UCSCall.closeCamera(type);
    }
}
