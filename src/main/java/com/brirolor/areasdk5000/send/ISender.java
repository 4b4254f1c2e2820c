package com.brirolor.areasdk5000.send;

/**
 * Sends a whole packet to the peer at ip and port; a failure is reported to the callback waiting
 * under packetId, if any.
 */
public interface ISender {

    void sendTcpMsg(String ip, int port, int packetId, byte[] data);
}
