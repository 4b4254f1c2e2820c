/*
 * Stand-in for the Juphoon cloud SDK (com.zenrimex.cloud), which can't be had: audio and video of
 * the calls. Audio goes through Android's AudioManager; a video is a plain view.
 */
package com.zenrimex.cloud;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;

public class JCMediaDevice {
    public enum RenderMirrorType {
        MIRROR_NONE, MIRROR_HORIZONTAL
    }

    private static JCMediaDevice instance;

    private final JCClient client;
    private final JCMediaDeviceCallback callback;
    private boolean audioStarted;

    private JCMediaDevice(JCClient client, JCMediaDeviceCallback callback) {
        this.client = client;
        this.callback = callback;
    }

    public static JCMediaDevice create(JCClient client, JCMediaDeviceCallback callback) {
        instance = new JCMediaDevice(client, callback);
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    /**
     * This stub only sets a flag and always returns true; it opens no audio device, whereas the
     * SDK's startAudio brings up the call's audio.
     */
    public boolean startAudio() {
        audioStarted = true;
        return true;
    }

    public boolean stopAudio() {
        audioStarted = false;
        return true;
    }

    public boolean isAudioStarted() {
        return audioStarted;
    }

    private AudioManager audio() {
        return (AudioManager) client.context.getSystemService(Context.AUDIO_SERVICE);
    }

    public boolean isSpeakerOn() {
        return audio().isSpeakerphoneOn();
    }

    public void enableSpeaker(boolean on) {
        audio().setSpeakerphoneOn(on);
        callback.onAudioOutputTypeChange(on ? 1 : 0);
    }

    public JCMediaDeviceVideoCanvas startVideo(String renderId, int renderType) {
        JCMediaDeviceVideoCanvas canvas = new JCMediaDeviceVideoCanvas(new View(client.context), renderId);
        callback.onRenderStart(canvas);
        return canvas;
    }

    public void stopVideo(JCMediaDeviceVideoCanvas canvas) {
    }
}
