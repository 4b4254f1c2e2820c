/*
 * Stand-in for the Juphoon cloud SDK (com.zenrimex.cloud), which can't be had: the client that
 * logs in to the call service. Here the service is the stand-in backend (system property
 * welmelor.server), which checks the user and password and keeps each login's link token as the
 * user's; once the user logged in on another client, the earlier client is logged out with
 * REASON_OTHER_LOGIN (a heartbeat, as for UCSManager). States: 1 idle, 2 logging in,
 * 3 logged in, 4 logging out. Callbacks come on the main thread.
 */
package com.zenrimex.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.yzxtcp.UCSManager;

import java.util.UUID;

public class JCClient {
    public static final int STATE_IDLE = 1;
    public static final int STATE_LOGINING = 2;
    public static final int STATE_LOGINED = 3;
    public static final int STATE_LOGOUTING = 4;
    /** logout reason: logged in elsewhere */
    public static final int REASON_OTHER_LOGIN = 10;
    /** login failure: wrong user or password, network */
    public static final int REASON_AUTH = 4;
    public static final int REASON_NETWORK = 8;

    static final Handler MAIN = new Handler(Looper.getMainLooper());

    final Context context;
    private final JCClientCallback callback;
    private volatile int state = STATE_IDLE;
    private volatile String userId;
    /** the token of this phone's login, replaced by each login */
    private static volatile String link;

    private JCClient(Context context, JCClientCallback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
    }

    public static JCClient create(Context context, String appKey, JCClientCallback callback, Object createParam) {
        return new JCClient(context, callback);
    }

    public int getState() {
        return state;
    }

    public String getUserId() {
        return userId;
    }

    public boolean login(final String userId, final String password, Object loginParam) {
        if (state != STATE_IDLE) {
            return false;
        }
        setState(STATE_LOGINING);
        final String mine = UUID.randomUUID().toString();
        final String server = UCSManager.server();
        link = mine;
        new Thread(new Runnable() {
            @Override
            public void run() {
                int reason;
                try {
                    JsonObject r = UCSManager.postTo(server, "jc/login", "userId", userId, "password", password, "link", mine);
                    reason = r.get("State").getAsBoolean() ? 0 : REASON_AUTH;
                } catch (Exception e) {
                    reason = REASON_NETWORK;
                }
                final int result = reason;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == 0) {
                            JCClient.this.userId = userId;
                            UCSManager.heartbeat(server, "jc/link", userId, mine, () -> mine.equals(link), () -> {
                                if (mine.equals(link) && state == STATE_LOGINED) {
                                    link = null;
                                    JCClient.this.userId = null;
                                    setState(STATE_IDLE);
                                    callback.onLogout(REASON_OTHER_LOGIN);
                                }
                            });
                        }
                        setState(result == 0 ? STATE_LOGINED : STATE_IDLE);
                        callback.onLogin(result == 0, result);
                    }
                });
            }
        }).start();
        return true;
    }

    public boolean logout() {
        if (state != STATE_LOGINED) {
            return false;
        }
        setState(STATE_LOGOUTING);
        userId = null;
        link = null;
        setState(STATE_IDLE);
        callback.onLogout(0);
        return true;
    }

    private void setState(int newState) {
        int old = state;
        state = newState;
        callback.onClientStateChange(newState, old);
    }
}
