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

    /** the media settings of calls; generateByMode gives the defaults of a mode */
    public static class MediaConfig {
        public String audioEnableCodecs = "opus;AMR;G729";
        public int audioAecMode;
        public boolean audioArsEnable = true;
        public int audioArsBitrateMax = 40;
        public int audioArsBitrateMin = 16;
        public boolean audioRed = true;
        public boolean audioRxAnr;
        public boolean audioRtx = true;
        public boolean audioRxAgc;
        public boolean audioQosAec = true;
        public boolean audioQosAnr = true;
        public boolean audioQosAgc = true;
        public boolean audioQosVad;
        public int audioPacketTime = 20;
        public int audioQosAgcGain = 9;
        public String videoEnableCodecs = "H264";
        public int videoResolutionRecvWidth;
        public int videoResolutionRecvHeight;
        public int videoResolutionSendWidth;
        public int videoResolutionSendHeight;
        public int videoBitrate;
        public int videoSendFramerate = 24;
        public boolean videoArsEnable = true;
        public int videoArsBitrateMax;
        public int videoArsBitrateMin;
        public int videoArsFramerateMax = 30;
        public int videoArsFramerateMin = 10;
        public boolean videoRedFec = true;
        public boolean videoRecvFullScreen = true;
        public boolean videoSmallNalu;
        public boolean videoResolutionControl = true;
        public int videoKeyPeriod = 5000;
        public int heartbeatTime = 20;

        /** 0 360P, 1 720P, 2 hardware small, 3 hardware large, 4 IOT large, 5 IOT small, 6 SIP */
        public static MediaConfig generateByMode(int mode) {
            int[][] sizes = {{640, 360}, {1280, 720}, {640, 360}, {1280, 720}, {1280, 720}, {320, 240}, {640, 480}};
            int[] size = sizes[mode >= 0 && mode < sizes.length ? mode : 0];
            MediaConfig c = new MediaConfig();
            c.videoResolutionRecvWidth = c.videoResolutionSendWidth = size[0];
            c.videoResolutionRecvHeight = c.videoResolutionSendHeight = size[1];
            c.videoBitrate = size[0] * size[1] / 1000;
            c.videoArsBitrateMax = c.videoBitrate * 2;
            c.videoArsBitrateMin = c.videoBitrate / 4;
            c.videoSmallNalu = mode == 4 || mode == 5;
            if (mode == 6) {
                c.videoEnableCodecs = "H264;VP8";
                c.audioEnableCodecs = "PCMU;PCMA";
            }
            return c;
        }

        @Override
        public String toString() {
            return "audio " + audioEnableCodecs + " aec " + audioAecMode + " packet " + audioPacketTime
                    + "ms, video " + videoEnableCodecs + " send " + videoResolutionSendWidth + "x" + videoResolutionSendHeight
                    + " recv " + videoResolutionRecvWidth + "x" + videoResolutionRecvHeight + " " + videoBitrate + "kbps "
                    + videoSendFramerate + "fps, heartbeat " + heartbeatTime + "s";
        }
    }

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

    /**
     * The mediaDevice argument is ignored in this stub, while Juphoon's JCCall runs a call's audio
     * and video through the media device it is created with; here no media flows, and a call only
     * moves through its states and callbacks.
     */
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

    /**
     * The callParam argument is ignored in this stub, unlike Juphoon's call, which takes further
     * settings of the call from it.
     */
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

    /**
     * The video flag is ignored in this stub, while Juphoon's answer takes it to pick an
     * audio-only or a video answer.
     */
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
