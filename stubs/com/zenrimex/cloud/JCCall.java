/*
 * Stand-in for the Juphoon cloud SDK (com.zenrimex.cloud), which can't be had: calls between the
 * logged-in user and door stations. The door station's side is played here: an outgoing call is
 * put through the stand-in backend (system property welmelor.server), and the door answers when
 * it is one of the user's doors and online, else the call ends with reason 10 (offline);
 * ring() is a door calling the app. Callbacks come on the main thread.
 */
package com.zenrimex.cloud;

import com.google.gson.JsonObject;
import com.yzxtcp.UCSManager;

import java.util.ArrayList;
import java.util.List;

public class JCCall {
    public static final int REASON_NONE = 0;
    public static final int REASON_OFFLINE = 10;

    private static JCCall instance;

    private final JCClient client;
    private final JCCallCallback callback;
    private final List<JCCallItem> items = new ArrayList<>();
    /** messages sent on calls, "type:content", oldest first */
    private final List<String> sentMessages = new ArrayList<>();
    private int renderCount;

    private JCCall(JCClient client, JCCallCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    public static JCCall create(JCClient client, JCMediaDevice mediaDevice, JCCallCallback callback) {
        instance = new JCCall(client, callback);
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    public List<JCCallItem> getCallItems() {
        return items;
    }

    public List<String> getSentMessages() {
        return sentMessages;
    }

    public boolean call(final String userId, boolean video, Object callParam) {
        if (client.getState() != JCClient.STATE_LOGINED || userId == null) {
            return false;
        }
        final JCCallItem item = new JCCallItem(userId, userId, 1, video, 0, "render" + (++renderCount));
        item.active = true;
        items.add(item);
        callback.onCallItemAdd(item);
        final String from = client.getUserId();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String error;
                try {
                    JsonObject r = UCSManager.post("ucs/call", "from", from, "to", userId);
                    error = r.get("State").getAsBoolean() ? null : r.get("Msg").getAsString();
                } catch (Exception e) {
                    error = String.valueOf(e.getMessage());
                }
                final String reason = error;
                JCClient.MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!items.contains(item)) {
                            return;
                        }
                        if (reason != null) {
                            remove(item, REASON_OFFLINE, reason);
                        } else {
                            talk(item);
                        }
                    }
                });
            }
        }).start();
        return true;
    }

    /** the door station's side: it calls the logged-in user */
    public JCCallItem ring(String doorUserId, String displayName, boolean video) {
        if (client.getState() != JCClient.STATE_LOGINED) {
            return null;
        }
        JCCallItem item = new JCCallItem(doorUserId, displayName, 0, video, 1, "render" + (++renderCount));
        item.active = true;
        items.add(item);
        callback.onCallItemAdd(item);
        return item;
    }

    public boolean answer(JCCallItem item, boolean video) {
        if (item == null || item.direction != 0 || item.state != 1) {
            return false;
        }
        talk(item);
        return true;
    }

    public boolean term(JCCallItem item, int reason, String description) {
        if (item == null || !items.contains(item)) {
            return false;
        }
        remove(item, reason, description);
        return true;
    }

    public boolean mute(JCCallItem item) {
        if (item == null) {
            return false;
        }
        item.mute = !item.mute;
        return true;
    }

    public boolean sendMessage(JCCallItem item, String type, String content) {
        if (item == null || item.state != 3) {
            return false;
        }
        sentMessages.add(type + ":" + content);
        return true;
    }

    private void talk(JCCallItem item) {
        item.state = 3;
        item.talkingBeginTime = System.currentTimeMillis() / 1000;
        JCCallItem.ChangeParam change = new JCCallItem.ChangeParam();
        change.state = true;
        callback.onCallItemUpdate(item, change);
    }

    private void remove(JCCallItem item, int reason, String description) {
        item.state = 4;
        item.active = false;
        items.remove(item);
        callback.onCallItemRemove(item, reason, description);
    }
}
