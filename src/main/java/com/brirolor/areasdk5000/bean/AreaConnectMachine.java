package com.brirolor.areasdk5000.bean;

import java.net.Socket;

/**
 * A client linked to the gateway, with the time of its last heartbeat.
 */
public class AreaConnectMachine {
    public long lastHeartBeatTime;
    public Machine machine;
    public Socket socket;

    public AreaConnectMachine(long lastHeartBeatTime, Machine machine, Socket socket) {
        this.lastHeartBeatTime = lastHeartBeatTime;
        this.machine = machine;
        this.socket = socket;
    }
}
