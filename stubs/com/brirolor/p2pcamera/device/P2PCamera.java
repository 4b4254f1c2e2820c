/*
 * Stand-in for the P2P camera that PuShunDaCameraActivity shows (a device, reached by its UID with
 * a user and password): a plain camera that takes the connection when the UID is one of the cameras
 * here and the user and password are that camera's own (PSD100001: admin/123456).
 */
package com.brirolor.p2pcamera.device;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.Map;

public class P2PCamera {

    public interface Listener {
        /** state: STATE_CONNECTING, STATE_CONNECTED, STATE_WRONG_PASSWORD, STATE_OFFLINE */
        void onState(int state);
    }

    public static final int STATE_CONNECTING = 0;
    public static final int STATE_CONNECTED = 1;
    public static final int STATE_WRONG_PASSWORD = 2;
    public static final int STATE_OFFLINE = 3;

    /** the cameras on the network, by UID: their own user and password */
    private static final Map<String, String[]> ACCOUNTS = Collections.singletonMap("PSD100001", new String[]{"admin", "123456"});

    private final Handler handler = new Handler(Looper.getMainLooper());
    private int state = STATE_OFFLINE;
    private boolean listening;

    /** Connects to the camera of the UID; the state comes to the listener on the main thread. */
    public void connect(String uid, String user, String password, Listener listener) {
        state = STATE_CONNECTING;
        listener.onState(state);
        handler.post(() -> {
            String[] account = uid == null ? null : ACCOUNTS.get(uid);
            if (account == null) {
                state = STATE_OFFLINE;
            } else if (!account[0].equals(user) || !account[1].equals(password)) {
                state = STATE_WRONG_PASSWORD;
            } else {
                state = STATE_CONNECTED;
            }
            listener.onState(state);
        });
    }

    public int getState() {
        return state;
    }

    /** Turns the camera's sound on or off; only while connected. */
    public boolean setListening(boolean listening) {
        if (state != STATE_CONNECTED) {
            return false;
        }
        this.listening = listening;
        return true;
    }

    public boolean isListening() {
        return listening;
    }

    public void disconnect() {
        handler.removeCallbacksAndMessages(null);
        state = STATE_OFFLINE;
        listening = false;
    }
}
