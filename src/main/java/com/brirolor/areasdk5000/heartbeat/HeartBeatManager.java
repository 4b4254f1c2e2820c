/*
 * Sends periodic heartbeats through a HeartBeat callback and reports when replies stop.
 * startHeatBeat schedules a Timer task every 30 s, and the caller feeds reply times back through
 * saveLastHeatBeatTime. Each tick either calls sendHeartBeat or, once the recorded time is more
 * than 90 s old, calls lostHeartBeat instead. The timer keeps running after a loss, so
 * lostHeartBeat repeats on each tick until a newer time is saved or stopHeatBeat is called.
 */
package com.brirolor.areasdk5000.heartbeat;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 发送心跳
 */
public class HeartBeatManager {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * 心跳时间
     */
    private static final long HEAT_BEAT_TIME = 30 * 1000;
    /**
     * 心跳丢失数
     */
    private static final long HEAT_BEAT_LOST_COUNT = 3;
    private Timer heatBeatTimer = null;
    /**
     * Written by the caller's thread and read on the Timer thread, hence volatile; 0 means no
     * reply recorded yet.
     */
    private volatile long lastHeatBeatTime = 0;
    private HeartBeat heartBeat;

    public HeartBeatManager(HeartBeat heartBeat) {
        this.heartBeat = heartBeat;
    }

    /**
     * 开始心跳任务
     */
    public void startHeatBeat() {
        // Cancelling first means a restart never leaves two timers running.
        stopHeatBeat();
        // Resetting to 0 makes ticks skip the loss check until the first reply is saved.
        saveLastHeatBeatTime(0);
        heatBeatTimer = new Timer();
        heatBeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // With lastHeatBeatTime = 1000, a tick at 91001 gives 90001 > 90000 and reports
                // loss.
                if (lastHeatBeatTime != 0
                        && System.currentTimeMillis() - lastHeatBeatTime > (HEAT_BEAT_TIME * HEAT_BEAT_LOST_COUNT)) {
                    Log.d(TAG, "run: 已经丢失心跳了");
                    heartBeat.lostHeartBeat();
                    return;
                }
                heartBeat.sendHeartBeat();
            }
        }, 0, HEAT_BEAT_TIME);
    }

    /**
     * 停止心跳
     */
    public void stopHeatBeat() {
        if (heatBeatTimer != null) {
            heatBeatTimer.cancel();
            heatBeatTimer = null;
        }
    }

    /**
     * 保存最后一次心跳的时间
     * @param time 心跳时间
     */
    public void saveLastHeatBeatTime(long time) {
        Log.d(TAG, this + " saveLastHeatBeatTime: " + time);
        lastHeatBeatTime = time;
    }
}
