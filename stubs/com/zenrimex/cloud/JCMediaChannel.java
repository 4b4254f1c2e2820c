/*
 * Stand-in for the Juphoon cloud SDK (com.zenrimex.cloud), which can't be had: a room (media
 * channel). The door station's side is played here: the door that opened a room is in it under
 * the room's id as its name, so joining a room gives two members, the user and the door.
 * Leaving or stopping empties it. Callbacks come on the main thread.
 */
package com.zenrimex.cloud;

import java.util.ArrayList;
import java.util.List;

public class JCMediaChannel {
    private static JCMediaChannel instance;

    private final JCClient client;
    private final JCMediaChannelCallback callback;
    private final List<JCMediaChannelParticipant> participants = new ArrayList<>();
    /** messages sent in the room, "type:content", oldest first */
    private final List<String> sentMessages = new ArrayList<>();
    private String channelId;

    private JCMediaChannel(JCClient client, JCMediaChannelCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    public static JCMediaChannel create(JCClient client, JCMediaChannelCallback callback) {
        instance = new JCMediaChannel(client, callback);
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    public List<JCMediaChannelParticipant> getParticipants() {
        return participants;
    }

    public List<String> getSentMessages() {
        return sentMessages;
    }

    public boolean join(final String channelId) {
        if (client.getState() != JCClient.STATE_LOGINED || channelId == null || this.channelId != null) {
            return false;
        }
        this.channelId = channelId;
        final JCMediaChannelParticipant door = new JCMediaChannelParticipant(channelId, false);
        participants.add(new JCMediaChannelParticipant(client.getUserId(), true));
        participants.add(door);
        JCClient.MAIN.post(new Runnable() {
            @Override
            public void run() {
                callback.onJoin(true, 0, channelId);
                callback.onParticipantJoin(door);
            }
        });
        return true;
    }

    public boolean leave() {
        if (channelId == null) {
            return false;
        }
        String id = channelId;
        close();
        callback.onLeave(0, id);
        return true;
    }

    public boolean stop() {
        if (channelId == null) {
            return false;
        }
        close();
        callback.onStop(true, 0);
        return true;
    }

    public boolean sendMessage(String type, String content, String toUserId) {
        if (channelId == null) {
            return false;
        }
        sentMessages.add(type + ":" + content);
        return true;
    }

    private void close() {
        channelId = null;
        participants.clear();
    }
}
