/*
 * Stand-in for the Juphoon cloud SDK (com.zenrimex.cloud), which can't be had: media events.
 */
package com.zenrimex.cloud;

public interface JCMediaDeviceCallback {
    void onCameraUpdate();

    void onAudioOutputTypeChange(int type);

    void onRenderReceived(JCMediaDeviceVideoCanvas canvas);

    void onRenderStart(JCMediaDeviceVideoCanvas canvas);

    void onVideoError(JCMediaDeviceVideoCanvas canvas);

    void onNeedKeyFrame();

    void inputVolume(String id, int a, int b, int c, int d);

    void outputVolume(String id, int a, int b, int c, int d);
}
