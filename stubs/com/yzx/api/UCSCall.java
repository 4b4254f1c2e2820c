/*
 * Stand-in for the UCS call SDK (com.yzx.api), which can't be had: one call at a time between the
 * logged-in user and a door station. The door station's side is played here: a dial is put through
 * the stand-in backend, which rings the door when it is one of the user's doors and online, and the
 * door then answers; ring() is the door calling the app through the backend. Video is a plain view in
 * each container.
 */
package com.yzx.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.yzxtcp.UCSManager;
import com.yzxtcp.data.UcsReason;

public class UCSCall {
    /** reason codes: hung up, door offline, door did not answer */
    public static final int HANGUP = 300221;
    public static final int OFFLINE = 300214;

    /** the call events of the SDK */
    public interface CallStateListener {
        void onIncomingCall(String callId, String callType, String callerUid, String nickName, String userData);

        void onAlerting(String callId);

        void onAnswer(String callId);

        void onHangUp(String callId, UcsReason reason);

        void onDialFailed(String callId, UcsReason reason);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static CallStateListener listener;
    private static String callId;
    private static String peer;
    private static boolean talking;
    private static int callCount;
    private static View remoteView, localView;
    private static int localRotation;

    public static void setCallStateListener(CallStateListener l) {
        listener = l;
    }

    /** the user the current call is with, or null */
    public static String getPeer() {
        return peer;
    }

    public static boolean isTalking() {
        return talking;
    }

    public static void dial(CallType type, final String to, final String userData) {
        final String id = "call" + (++callCount);
        callId = id;
        peer = to;
        talking = false;
        final String from = UCSManager.getUserId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String msg;
                try {
                    JsonObject r = from == null ? null : UCSManager.post("ucs/call", "from", from, "to", to);
                    msg = r == null ? "not connected" : r.get("State").getAsBoolean() ? null : r.get("Msg").getAsString();
                } catch (Exception e) {
                    msg = String.valueOf(e.getMessage());
                }
                final String error = msg;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!id.equals(callId) || listener == null) {
                            return;
                        }
                        if (error != null) {
                            end();
                            listener.onDialFailed(id, new UcsReason(OFFLINE, error));
                            return;
                        }
                        listener.onAlerting(id);
                        // the door station picks up
                        talking = true;
                        listener.onAnswer(id);
                    }
                });
            }
        }).start();
    }

    /** the door station's side: it calls the logged-in user */
    public static boolean ring(String doorUserId, String nickName) {
        if (!UCSManager.isConnect() || callId != null || listener == null) {
            return false;
        }
        try {
            // the call comes through the service, with which a calling cat-eye is awake
            UCSManager.post("ucs/ring", "from", doorUserId, "to", UCSManager.getUserId());
        } catch (Exception e) {
            return false;
        }
        callId = "call" + (++callCount);
        peer = doorUserId;
        talking = false;
        listener.onIncomingCall(callId, "1", doorUserId, nickName, "");
        return true;
    }

    /** the door station's side: it hangs up */
    public static void remoteHangUp() {
        String id = callId;
        if (id != null && listener != null) {
            end();
            listener.onHangUp(id, new UcsReason(HANGUP, "hangup"));
        }
    }

    public static void answer() {
        if (callId != null && !talking) {
            talking = true;
            if (listener != null) {
                listener.onAnswer(callId);
            }
        }
    }

    public static void hangUp() {
        end();
    }

    private static void end() {
        callId = null;
        peer = null;
        talking = false;
    }

    public static void initCameraConfig(Context context, ViewGroup remote, ViewGroup local) {
        remoteView = new View(context);
        localView = new View(context);
        remote.addView(remoteView);
        local.addView(localView);
    }

    public static void refreshCamera(UCSCameraType type) {
        show(type, View.VISIBLE);
    }

    public static void closeCamera(UCSCameraType type) {
        show(type, View.GONE);
    }

    private static void show(UCSCameraType type, int visibility) {
        if (remoteView != null && type != UCSCameraType.LOCALCAMERA) {
            remoteView.setVisibility(visibility);
        }
        if (localView != null && type != UCSCameraType.REMOTECAMERA) {
            localView.setVisibility(visibility);
        }
    }

    public static void videoUpdateLocalRotation(int cameraRotation, int displayRotation) {
        localRotation = (cameraRotation + displayRotation) % 360;
        if (localView != null) {
            localView.setRotation(localRotation);
        }
    }
}
