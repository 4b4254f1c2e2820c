/*
 * Stand-in for the TP-Link VMS cloud SDK (com.tplink.*), which no registry serves: the members that
 * the camera pages call. The cameras are devices, so this is a plain stand-in: VMSCloudSDK keeps
 * each camera that the app asks about (online, its pan/tilt, flip type and an SD card with the
 * hour-long clips of the last seven days), and players report their states to their callbacks.
 */
package com.tplink.media;

import com.tplink.media.jni.JNITPAVFrameQueue;

/** feeds the microphone into a talk player's frame queue; there is no microphone here, so it only keeps its state */
public class TPAudioRecorder {
    private final JNITPAVFrameQueue queue;
    private final int sampleRate;
    private boolean recording;

    private TPAudioRecorder(JNITPAVFrameQueue queue, int sampleRate) {
        this.queue = queue;
        this.sampleRate = sampleRate;
    }

    public static TPAudioRecorder newInstanse(JNITPAVFrameQueue queue, int sampleRate) {
        return new TPAudioRecorder(queue, sampleRate);
    }

    public void start() {
        recording = true;
    }

    public void stop() {
        recording = false;
    }

    public boolean isRecording() {
        return recording;
    }
}
