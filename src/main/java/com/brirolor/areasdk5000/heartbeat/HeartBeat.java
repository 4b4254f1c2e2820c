package com.brirolor.areasdk5000.heartbeat;

/**
 * Callbacks that HeartBeatManager invokes from its Timer thread.
 */
public interface HeartBeat {
    /**
     * 发送心跳
     */
    void sendHeartBeat();

    /**
     * 保存最后一次心跳时间
     * @param lastHeatBeatTime 心跳时间
     */
    void saveLastHeatBeatTime(long lastHeatBeatTime);

    /**
     * 心跳丢失
     */
    void lostHeartBeat();
}
