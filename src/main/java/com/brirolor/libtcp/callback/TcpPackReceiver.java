package com.brirolor.libtcp.callback;

import java.net.Socket;

/**
 * Receives each whole packet that the ProtocolResolver cut from a socket's stream.
 */
public interface TcpPackReceiver {

    void onReceiverMsg(Socket socket, byte[] data);
}
