/*
 * Stand-in for the Juphoon cloud SDK (com.zenrimex.cloud), which can't be had: where a video is
 * drawn. It is a plain view; no video is rendered.
 */
package com.zenrimex.cloud;

import android.view.View;

public class JCMediaDeviceVideoCanvas {
    private final View videoView;
    final String renderId;

    JCMediaDeviceVideoCanvas(View videoView, String renderId) {
        this.videoView = videoView;
        this.renderId = renderId;
    }

    public View getVideoView() {
        return videoView;
    }

    public void setRenderMirror(JCMediaDevice.RenderMirrorType type) {
        videoView.setScaleX(type == JCMediaDevice.RenderMirrorType.MIRROR_HORIZONTAL ? -1 : 1);
    }
}
