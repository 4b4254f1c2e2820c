package com.brirolor.libtcp.callback;

import java.net.Socket;

/**
 * State of a TcpServer and of the clients linked to it.
 */
public interface TcpServerStatusListener {

    void onSocketClientErr(Socket socket);

    void onSocketServerErr();

    void onNewSocketConnected(Socket socket);
}
