/*
 * Stand-in for the TP-Link VMS cloud SDK (com.tplink.*), which no registry serves: the members that
 * the camera pages call. The cameras are devices, so this is a plain stand-in: VMSCloudSDK keeps
 * each camera that the app asks about (online, its pan/tilt, flip type and an SD card with the
 * hour-long clips of the last seven days), and players report their states to their callbacks.
 */
package com.tplink.vmscloudsdk.bean;

public class VMSAudioCapability {

    public static class SpeakerInfo {
        public int[] piSamplingRate;

        public SpeakerInfo(int[] piSamplingRate) {
            this.piSamplingRate = piSamplingRate;
        }
    }

    /** echo cancelling and voice detection of the microphone, 1 on */
    public static class MicrophoneInfo {
        public int bAEC;
        public int bVad;

        public MicrophoneInfo(int bAEC, int bVad) {
            this.bAEC = bAEC;
            this.bVad = bVad;
        }
    }

    private final SpeakerInfo speakerInfo;
    private final MicrophoneInfo microphoneInfo;

    public VMSAudioCapability(SpeakerInfo speakerInfo, MicrophoneInfo microphoneInfo) {
        this.speakerInfo = speakerInfo;
        this.microphoneInfo = microphoneInfo;
    }

    public MicrophoneInfo getMicrophoneInfo() {
        return microphoneInfo;
    }

    public SpeakerInfo getSpeakerInfo() {
        return speakerInfo;
    }
}
