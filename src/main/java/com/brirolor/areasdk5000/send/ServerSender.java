/*
 * Sends V2 packets from the gateway's TCP server to the client at the given ip and port, moving
 * main-thread calls to a worker. packetId is not used, and a failed write is reported to no
 * callback; instead it removes that client's link from V2LinkManager.
 */
package com.brirolor.areasdk5000.send;

import android.util.Log;

import com.brirolor.areasdk5000.link.V2LinkManager;
import com.brirolor.code.thread.GlobalThreadManager;
import com.brirolor.areasdk5000.util.ThreadUtil;
import com.brirolor.libtcp.server.TcpServer;

import java.io.IOException;

/**
 * Sends to one linked client of the server; a client that can't be written to is dropped.
 */
public class ServerSender implements ISender {
    private static final String TAG = "ServerSender";
    private final V2LinkManager v2LinkManager;
    private final TcpServer tcpServer;

    public ServerSender(V2LinkManager v2LinkManager, TcpServer tcpServer) {
        this.v2LinkManager = v2LinkManager;
        this.tcpServer = tcpServer;
    }

    @Override
    public void sendTcpMsg(final String ip, final int port, final int packetId, final byte[] data) {
        if (ThreadUtil.isMainThread()) {
            GlobalThreadManager.getInstance().addRun(new Runnable() {
                @Override
                public void run() {
                    send(ip, port, data);
                }
            });
        } else {
            send(ip, port, data);
        }
    }

    private void send(String ip, int port, byte[] data) {
        try {
            tcpServer.sendData(ip, port, data);
        } catch (IOException e) {
            Log.w(TAG, "send to " + ip + ":" + port + " failed: " + e.getMessage());
            // The link is removed on the first failed write; nothing here closes the TcpServer
            // connection itself.
            v2LinkManager.removeSocket(ip, port);
        }
    }
}
