/*
 * Keeps one current socket to a server. connect opens a new socket with a timeout, makes it
 * current, closes any previous one and starts a read loop for it on a TcpThreadManager thread. The
 * read loop passes each packet to the receiver until the stream fails. sendData writes to the
 * current socket, and disconnect clears that socket before closing it.
 */
package com.brirolor.libtcp.client;

import com.brirolor.libtcp.callback.OnConnectCallBack;
import com.brirolor.libtcp.callback.TcpClientStatusListener;
import com.brirolor.libtcp.callback.TcpPackReceiver;
import com.brirolor.libtcp.resolver.ProtocolResolver;
import com.brirolor.libtcp.thread.TcpThreadManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * One TCP link to a server. connect blocks, so it is called off the main thread; packets are read
 * on a TcpThreadManager thread and handed to the receiver one by one.
 */
public class TcpClient {
    /**
     * Connect timeout in milliseconds: a server that does not answer within 5 seconds fails the
     * connect.
     */
    private static final int CONNECT_TIME_OUT = 5000;

    private final TcpPackReceiver tcpPackReceiver;
    private final ProtocolResolver protocolResolver;
    private final TcpClientStatusListener tcpClientStatusListener;
    /**
     * The open socket, null while disconnected. A read loop only reports an error for the socket
     * that is still the current one, so a deliberate disconnect stays quiet.
     */
    private volatile Socket socket;

    public TcpClient(TcpPackReceiver tcpPackReceiver, ProtocolResolver protocolResolver, TcpClientStatusListener tcpClientStatusListener) {
        this.tcpPackReceiver = tcpPackReceiver;
        this.protocolResolver = protocolResolver;
        this.tcpClientStatusListener = tcpClientStatusListener;
    }

    public void connect(String serverIp, int serverPort, OnConnectCallBack onConnectCallBack) {
        final Socket client = new Socket();
        try {
            // Blocks the calling thread for up to CONNECT_TIME_OUT.
            client.connect(new InetSocketAddress(serverIp, serverPort), CONNECT_TIME_OUT);
        } catch (IOException e) {
            try {
                client.close();
            } catch (IOException ignored) {
            }
            if (onConnectCallBack != null) {
                // String.valueOf turns a null exception message into the text "null" rather than
                // passing null.
                onConnectCallBack.onFail(String.valueOf(e.getMessage()));
            }
            return;
        }
        Socket previous = socket;
        // The new socket becomes current before its read loop starts, so any error that loop hits
        // is reported.
        socket = client;
        if (previous != null) {
            try {
                previous.close();
            } catch (IOException ignored) {
            }
        }
        TcpThreadManager.getInstance().addRun(new Runnable() {
            @Override
            public void run() {
                readLoop(client);
            }
        });
        // Callbacks run on the connecting thread after the read loop has been queued, so sendData
        // already works inside them.
        if (tcpClientStatusListener != null) {
            tcpClientStatusListener.onConnected(serverIp, serverPort, client.getLocalPort());
        }
        if (onConnectCallBack != null) {
            onConnectCallBack.onSuccess(serverIp, serverPort);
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
                    // A timeout only means no data yet, so the loop keeps waiting.
                    continue;
                }
                tcpPackReceiver.onReceiverMsg(client, pack);
            }
        } catch (IOException e) {
            // A socket that was replaced or disconnected is no longer current, so its failure ends
            // the loop silently.
            if (client == socket) {
                socket = null;
                try {
                    client.close();
                } catch (IOException ignored) {
                }
                if (tcpClientStatusListener != null) {
                    tcpClientStatusListener.onSocketClientErr();
                }
            }
        }
    }

    public boolean isConnected() {
        Socket client = socket;
        // The field is read once into a local so a concurrent disconnect cannot null it between
        // the checks.
        return client != null && client.isConnected() && !client.isClosed();
    }

    public Socket getSocketClient() {
        return socket;
    }

    public void sendData(byte[] data) throws IOException {
        Socket client = socket;
        if (client == null) {
            throw new IOException("not connected");
        }
        // Locking the socket keeps packets sent from two threads from interleaving on the stream.
        synchronized (client) {
            OutputStream out = client.getOutputStream();
            out.write(data);
            out.flush();
        }
    }

    public void disconnect() {
        Socket client = socket;
        // The field is cleared before closing so the read loop's failure is not reported as an
        // error.
        socket = null;
        if (client != null) {
            try {
                client.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
