/*
 * Stand-in for the TUTK IOTC SDK's com.tutk.IOTC.CountBackwardTask (vendor SDK, not served): the
 * 5-second task that RenderThread schedules after MediaCodecMonitor_MPEG4.beginCountBackward; when
 * it runs, the count backward is over and it says so in the log.
 */
package com.tutk.IOTC;

import com.tutk.Logger.Glog;

import java.util.TimerTask;

final class CountBackwardTask extends TimerTask {
    private final RenderThread renderThread;

    CountBackwardTask(RenderThread renderThread) {
        this.renderThread = renderThread;
    }

    @Override
    public void run() {
        Glog.I("videoCanvas", "5 sec count backward end, decoded " + renderThread.monitor.decodeCount);
    }
}
