/*
 * Sends V2 packets over the client's single TCP connection and ignores the ip and port. A write
 * requested from the main thread is handed to a worker from GlobalThreadManager, since Android
 * does not allow network I/O on the main thread. A failed write fails the callback waiting under
 * that packet id.
 */
package com.brirolor.areasdk5000.send;

import android.util.Log;

import com.brirolor.areasdk5000.callback.BaseCallBack;
import com.brirolor.areasdk5000.callback.CallBackManager;
import com.brirolor.areasdk5000.client.V2Client;
import com.brirolor.areasdk5000.enums.ErrCode;
import com.brirolor.code.thread.GlobalThreadManager;
import com.brirolor.areasdk5000.util.GlobalHandler;
import com.brirolor.areasdk5000.util.ThreadUtil;
import com.brirolor.libtcp.client.TcpClient;

import java.io.IOException;

/**
 * Sends over the client's one link, whatever the ip and port; from the main thread the write is
 * moved to a worker.
 */
public class ClientSender implements ISender {
    private static final String TAG = "ClientSender";
    private final V2Client v2Client;
    private final TcpClient tcpClient;
    private final CallBackManager callBackManager;

    public ClientSender(V2Client v2Client, TcpClient tcpClient, CallBackManager callBackManager) {
        this.v2Client = v2Client;
        this.tcpClient = tcpClient;
        this.callBackManager = callBackManager;
    }

    @Override
    public void sendTcpMsg(final String ip, final int port, final int packetId, final byte[] data) {
        if (ThreadUtil.isMainThread()) {
            GlobalThreadManager.getInstance().addRun(new Runnable() {
                @Override
                public void run() {
                    send(packetId, data);
                }
            });
        } else {
            send(packetId, data);
        }
    }

    /**
     * Runs on a worker or on the calling thread; v2Client is used only for the log message.
     */
    private void send(int packetId, byte[] data) {
        try {
            tcpClient.sendData(data);
        } catch (IOException e) {
            Log.w(TAG, "send to " + v2Client.getConnectServerIp() + " failed: " + e.getMessage());
            // On a failed write the waiting callback is removed and failed with SOCKET_ERR on the
            // handler, so no later reply can also answer it; a packet with no waiting callback is
            // only logged.
            final BaseCallBack callBack = callBackManager.getCallBack(packetId);
            if (callBack != null) {
                callBackManager.removeCallBack(packetId);
                GlobalHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onFail(ErrCode.SOCKET_ERR, "Socket错误");
                    }
                });
            }
        }
    }
}
