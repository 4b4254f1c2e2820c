/*
 * Bridges the intercom SDK to the app. One SDK status listener and one call-state listener are
 * registered when the class loads, and each event is passed to every CloudCallListener in the
 * list. initConfig stores the account that CloudCall.connect and uninit use. stopSDK unhooks both
 * SDK listeners, and startSDK hooks them up again.
 */
package com.brirolor.call;

import android.content.Context;

import com.google.gson.Gson;
import com.yzx.api.UCSCall;
import com.yzxtcp.UCSManager;
import com.yzxtcp.listener.ISdkStatusListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 云对讲服务：保存登录账号，把 SDK 的连接与通话事件分发给各个 CloudCallListener
 */
public class CloudCallService {
    private static final String TAG = "CloudCallService";

    /**
     * Set by initConfig, read by CloudCall.connect and cleared by CloudCall.uninit.
     */
    public static Account mAccount;

    /**
     * A copy-on-write list, so a listener can add or remove listeners from inside a callback
     * without breaking the loop that dispatches it.
     */
    private static final List<CloudCallListener> mListeners = new CopyOnWriteArrayList<>();

    private static final ISdkStatusListener mSdkStatusListener = new ISdkStatusListener() {
        @Override
        public void onSdkStatus(com.yzxtcp.data.UcsReason reason) {
            for (CloudCallListener l : mListeners) {
                // Only the CONNECTED code counts as success; every other status code is reported
                // as a failure with its code and message.
                if (reason.getReason() == UCSManager.CONNECTED) {
                    l.connectionSuccess();
                } else {
                    // The SDK reason is copied into this package's UcsReason, so listeners never
                    // depend on the SDK's own class.
                    l.connectionFialure(new UcsReason(reason.getReason(), reason.getMsg()));
                }
            }
        }
    };

    private static final UCSCall.CallStateListener mCallStateListener = new UCSCall.CallStateListener() {
        @Override
        public void onIncomingCall(String callId, String callType, String callerUid, String nickName, String userData) {
            for (CloudCallListener l : mListeners) {
                l.onIncomingCall(callId, callType, callerUid, nickName, userData);
            }
        }

        @Override
        public void onAlerting(String callId) {
            for (CloudCallListener l : mListeners) {
                l.onAlerting(callId);
            }
        }

        @Override
        public void onAnswer(String callId) {
            for (CloudCallListener l : mListeners) {
                l.onAnswer(callId);
            }
        }

        @Override
        public void onHangUp(String callId, com.yzxtcp.data.UcsReason reason) {
            for (CloudCallListener l : mListeners) {
                l.onHangUp(callId, new UcsReason(reason.getReason(), reason.getMsg()));
            }
        }

        @Override
        public void onDialFailed(String callId, com.yzxtcp.data.UcsReason reason) {
            for (CloudCallListener l : mListeners) {
                l.onDialFailed(callId, new UcsReason(reason.getReason(), reason.getMsg()));
            }
        }
    };

    static {
        UCSManager.setISdkStatusListener(mSdkStatusListener);
        UCSCall.setCallStateListener(mCallStateListener);
    }

    /**
     * 保存登录账号，json 为 Account，例如 {"account":"...","passWord":"token"}
     */
    public static void initConfig(String json) {
        // The keys must match the field names account and passWord. A null json leaves mAccount
        // null, as Gson returns null for it.
        mAccount = new Gson().fromJson(json, Account.class);
    }

    public static void addCloudCallListener(CloudCallListener listener) {
        // Adding the same listener twice has no effect, so it is not called twice per event.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public static void removeCloudCallListener(CloudCallListener listener) {
        mListeners.remove(listener);
    }

    public static void startSDK(Context context, boolean isVideo) {
        // Registers both SDK listeners again, which undoes stopSDK.
        UCSManager.setISdkStatusListener(mSdkStatusListener);
        UCSCall.setCallStateListener(mCallStateListener);
    }

    public static void stopSDK(Context context) {
        // After this, SDK events no longer reach any CloudCallListener until startSDK is called.
        UCSManager.removeISdkStatusListener(mSdkStatusListener);
        UCSCall.setCallStateListener(null);
    }
}
