package com.brirolor.libtcp.callback;

/**
 * Link state of a TcpClient.
 */
public interface TcpClientStatusListener {

    void onConnected(String serverIp, int serverPort, int localPort);

    /**
     * The open link broke (read or write failed, or the server closed it).
     */
    void onSocketClientErr();
}
