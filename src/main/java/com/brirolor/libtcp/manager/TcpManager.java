/*
 * Singleton factory for TcpClient and TcpServer. It keeps no state, so each create call returns a
 * new, independent object wired to the given receiver, resolver and listener.
 */
package com.brirolor.libtcp.manager;

import com.brirolor.libtcp.callback.TcpClientStatusListener;
import com.brirolor.libtcp.callback.TcpPackReceiver;
import com.brirolor.libtcp.callback.TcpServerStatusListener;
import com.brirolor.libtcp.client.TcpClient;
import com.brirolor.libtcp.resolver.ProtocolResolver;
import com.brirolor.libtcp.server.TcpServer;

/**
 * Builds the TCP clients and servers.
 */
public class TcpManager {

    /**
     * The holder class is loaded on the first getInstance call, so the JVM builds INSTANCE lazily
     * and exactly once, without locking.
     */
    private static class Holder {
        private static final TcpManager INSTANCE = new TcpManager();
    }

    public static TcpManager getInstance() {
        return Holder.INSTANCE;
    }

    private TcpManager() {
    }

    public TcpClient createClient(TcpPackReceiver tcpPackReceiver, ProtocolResolver protocolResolver, TcpClientStatusListener tcpClientStatusListener) {
        return new TcpClient(tcpPackReceiver, protocolResolver, tcpClientStatusListener);
    }

    public TcpServer createServer(TcpPackReceiver tcpPackReceiver, ProtocolResolver protocolResolver, TcpServerStatusListener tcpServerStatusListener) {
        return new TcpServer(tcpPackReceiver, protocolResolver, tcpServerStatusListener);
    }
}
