/*
 * start binds a ServerSocket and runs an accept loop on a TcpThreadManager thread; each accepted
 * socket is registered in the TcpLinkManager and gets its own read loop. sendData finds a linked
 * socket by remote ip and port. start and stop are synchronized, and stop clears running before
 * closing the server so the accept loop ends without reporting an error.
 */
package com.brirolor.libtcp.server;

import com.brirolor.libtcp.callback.TcpPackReceiver;
import com.brirolor.libtcp.callback.TcpServerStatusListener;
import com.brirolor.libtcp.link.TcpLinkManager;
import com.brirolor.libtcp.resolver.ProtocolResolver;
import com.brirolor.libtcp.thread.TcpThreadManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * Accepts TCP clients and reads packets from each on its own TcpThreadManager thread. It binds to
 * the address in the system property libtcp.bindHost, this machine (127.0.0.1) when unset.
 */
public class TcpServer {
    private final TcpPackReceiver tcpPackReceiver;
    private final ProtocolResolver protocolResolver;
    private final TcpServerStatusListener tcpServerStatusListener;
    /**
     * Holds the accepted sockets that sendData looks up and that stop and server failures
     * disconnect.
     */
    private final TcpLinkManager tcpLinkManager = new TcpLinkManager();
    private volatile ServerSocket serverSocket;
    private volatile boolean running;

    public TcpServer(TcpPackReceiver tcpPackReceiver, ProtocolResolver protocolResolver, TcpServerStatusListener tcpServerStatusListener) {
        this.tcpPackReceiver = tcpPackReceiver;
        this.protocolResolver = protocolResolver;
        this.tcpServerStatusListener = tcpServerStatusListener;
    }

    /**
     * Listens on a free port that the system picks; getServerSocket tells which.
     */
    public void start() throws IOException {
        start(0);
    }

    public synchronized void start(int port) throws IOException {
        // A second start while running is ignored, even with a different port.
        if (running) {
            return;
        }
        final ServerSocket server = new ServerSocket();
        try {
            // Address reuse lets a restart bind a port whose old connections are still closing.
            server.setReuseAddress(true);
            server.bind(new InetSocketAddress(InetAddress.getByName(System.getProperty("libtcp.bindHost", "127.0.0.1")), port));
        } catch (IOException e) {
            // On a failed bind the socket is closed and running stays false, so start can be tried
            // again.
            server.close();
            throw e;
        }
        // Set before the accept loop starts, so the loop's check that it owns the current server
        // holds.
        serverSocket = server;
        running = true;
        TcpThreadManager.getInstance().addRun(new Runnable() {
            @Override
            public void run() {
                acceptLoop(server);
            }
        });
    }

    private void acceptLoop(ServerSocket server) {
        while (true) {
            final Socket client;
            try {
                client = server.accept();
            } catch (IOException e) {
                // Only an unexpected failure of the current server is reported; after stop, or
                // once a later start has replaced the server, the old loop just returns.
                if (running && server == serverSocket) {
                    running = false;
                    tcpLinkManager.disconnectAll();
                    if (tcpServerStatusListener != null) {
                        tcpServerStatusListener.onSocketServerErr();
                    }
                }
                return;
            }
            // The client is registered before the listener runs, so sendData can reach it from
            // onNewSocketConnected.
            tcpLinkManager.addLinkedSocket(client);
            if (tcpServerStatusListener != null) {
                tcpServerStatusListener.onNewSocketConnected(client);
            }
            TcpThreadManager.getInstance().addRun(new Runnable() {
                @Override
                public void run() {
                    readLoop(client);
                }
            });
        }
    }

    private void readLoop(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (true) {
                byte[] pack;
                try {
                    pack = protocolResolver.readPack(in);
                } catch (SocketTimeoutException e) {
                    // A timeout only means no data yet, so reading continues.
                    continue;
                }
                tcpPackReceiver.onReceiverMsg(client, pack);
            }
        } catch (IOException e) {
            // Any other IOException, including a packet the resolver rejects, drops this client
            // and reports it.
            tcpLinkManager.disconnectSocket(client);
            if (tcpServerStatusListener != null) {
                tcpServerStatusListener.onSocketClientErr(client);
            }
        }
    }

    public void sendData(String ip, int port, byte[] data) throws IOException {
        // The socket is looked up by remote address; an unknown ip and port pair throws instead of
        // sending.
        Socket client = tcpLinkManager.getLinkedSocketClient(ip, port);
        if (client == null) {
            throw new IOException("no linked client " + ip + ":" + port);
        }
        // Locking the socket keeps packets from concurrent senders from interleaving.
        synchronized (client) {
            OutputStream out = client.getOutputStream();
            out.write(data);
            out.flush();
        }
    }

    public synchronized void stop() {
        running = false;
        ServerSocket server = serverSocket;
        if (server != null) {
            try {
                server.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        tcpLinkManager.disconnectAll();
    }

    public boolean isRunning() {
        ServerSocket server = serverSocket;
        // Returns false once the server socket is closed, even if running has not yet been
        // cleared.
        return running && server != null && !server.isClosed();
    }

    public ServerSocket getServerSocket() {
        return serverSocket;
    }
}
