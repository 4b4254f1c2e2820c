package com.brirolor.libtcp.callback;

/**
 * Outcome of a TcpClient connect.
 */
public interface OnConnectCallBack {

    void onSuccess(String serverIp, int serverPort);

    void onFail(String msg);
}
