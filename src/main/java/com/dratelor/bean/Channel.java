/*
 * Holds one channel's playing state: its device, the SDK window it plays in, its number on the
 * device, the stream asked for, and flags for connection, pause and talk that callers set and
 * read. Cloud2Util.connect takes the window, number and stream from here, and the device's cloud
 * number and account from parent.
 */
package com.dratelor.bean;

/**
 * One channel of a Device, played in the SDK window index: its connection, stream and talk state.
 */
public class Channel {

    /**
     * Set once at creation, and it links back to the Device that created this channel.
     */
    private final Device parent;
    private int index;
    private final int channel;
    /**
     * Sent to the SDK on connect; it stays 0 until set.
     */
    private int streamIndex;
    private boolean connected;
    private boolean paused;
    private boolean singleVoice;
    private boolean voiceCalling;

    public Channel(Device parent, int index, int channel) {
        this.parent = parent;
        this.index = index;
        this.channel = channel;
    }

    public Device getParent() {
        return parent;
    }

    /** the SDK window that plays this channel */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /** the channel's number on its device, from 1 */
    public int getChannel() {
        return channel;
    }

    public int getStreamIndex() {
        return streamIndex;
    }

    public void setStreamIndex(int streamIndex) {
        this.streamIndex = streamIndex;
    }

    public boolean isConnected() {
        return connected;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public boolean isSingleVoice() {
        return singleVoice;
    }

    public void setSingleVoice(boolean singleVoice) {
        this.singleVoice = singleVoice;
    }

    public boolean isVoiceCalling() {
        return voiceCalling;
    }

    public void setVoiceCalling(boolean voiceCalling) {
        this.voiceCalling = voiceCalling;
    }
}
