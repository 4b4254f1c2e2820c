/*
 * Stand-in for the Juphoon cloud SDK (com.zenrimex.cloud), which can't be had: one call.
 * Direction 0 incoming, 1 outgoing; state 0 calling, 1 ringing, 3 talking, 4 ended.
 */
package com.zenrimex.cloud;

public class JCCallItem {
    /** what changed in onCallItemUpdate */
    public static class ChangeParam {
        public boolean state;
    }

    final String userId;
    final String displayName;
    final int direction;
    final boolean video;
    final String renderId;
    int state;
    boolean active;
    boolean mute;
    long talkingBeginTime;
    int videoNetReceiveStatus;

    JCCallItem(String userId, String displayName, int direction, boolean video, int state, String renderId) {
        this.userId = userId;
        this.displayName = displayName;
        this.direction = direction;
        this.video = video;
        this.state = state;
        this.renderId = renderId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getDirection() {
        return direction;
    }

    public boolean getVideo() {
        return video;
    }

    public int getState() {
        return state;
    }

    public boolean getActive() {
        return active;
    }

    public boolean getMute() {
        return mute;
    }

    public boolean getHold() {
        return false;
    }

    public boolean getHeld() {
        return false;
    }

    /** seconds */
    public long getTalkingBeginTime() {
        return talkingBeginTime;
    }

    /** the door station sends video while the call is talking */
    public boolean getUploadVideoStreamOther() {
        return video && state == 3;
    }

    public String getRenderId() {
        return renderId;
    }

    public int getVideoNetReceiveStatus() {
        return videoNetReceiveStatus;
    }
}
