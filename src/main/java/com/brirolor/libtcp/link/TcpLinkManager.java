/*
 * Keeps a registry of connected sockets keyed by their remote address and port, plus the address
 * and port of a linked server. Sockets enter through addLinkedSocket and leave through the
 * disconnect methods or disconnectAll, which close them. Lookups scan the map and compare each
 * socket's current host address string and port. All map access happens under one lock object,
 * while the server address fields are set and read without it. The map keeps insertion order, so
 * list and first-match results follow the order in which sockets were added.
 */
package com.brirolor.libtcp.link;

import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages linked socket clients
 */
public class TcpLinkManager {

    private String linkedServerIp;
    private int linkedServerPort;
    private Map<LinkKey, Socket> linkedSockets = new LinkedHashMap<>();
    private final Object lock = new Object();

    /**
     * Set linked server's data
     */
    public void setLinkedServerData(String ip, int port) {
        linkedServerIp = ip;
        linkedServerPort = port;
    }

    /**
     * Add an socket client to the collection
     *
     * @param socket socket
     */
    public void addLinkedSocket(Socket socket) {
        // A null or already closed socket is ignored, so the map only receives sockets that were
        // open when added.
        if (socket == null || socket.isClosed()) {
            return;
        }
        synchronized (lock) {
            // 192.168.1.2:40000
            String ip = socket.getInetAddress().getHostAddress();
            // The key is built from the remote address and remote port, not the local ones.
            int port = socket.getPort();
            LinkKey key = new LinkKey(ip, port);
            linkedSockets.put(key, socket);
        }
    }

    /**
     * Disconnect linked socket
     *
     * @param ip target ip
     */
    public void disconnectSocket(String ip) {
        // Port 0 acts as a wildcard, so this closes only the first socket from that host in
        // insertion order and leaves any others open.
        disconnectSocket(ip, 0);
    }

    /**
     * Disconnect linked socket
     *
     * @param socket socket
     */
    public void disconnectSocket(Socket socket) {
        if (socket == null) {
            return;
        }
        synchronized (lock) {
            Socket linkedSocket;
            // Loop
            for (LinkKey key : linkedSockets.keySet()) {
                linkedSocket = linkedSockets.get(key);
                // Matching is by Socket.equals rather than by key; the method returns right after
                // the remove, so the key-set iteration never resumes on the changed map.
                if (socket.equals(linkedSocket)) {
                    linkedSockets.remove(key);
                    try {
                        linkedSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Disconnect linked socket
     *
     * @param ip   target ip
     * @param port target port, 0 to neglect it!
     */
    public void disconnectSocket(String ip, int port) {
        if (ip == null) {
            return;
        }
        synchronized (lock) {
            Socket socket;
            // Loop
            for (LinkKey key : linkedSockets.keySet()) {
                socket = linkedSockets.get(key);
                // The host address is compared as an exact string, so an ip written in a different
                // textual form from getHostAddress does not match.
                if (socket.getInetAddress().getHostAddress().equals(ip) &&
                        (port == 0 || socket.getPort() == port)) {
                    linkedSockets.remove(key);
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }
    }

    /**
     * Disconnect all linked socket
     */
    public void disconnectAll() {
        synchronized (lock) {
            Socket socket;
            // Loop
            for (LinkKey key : linkedSockets.keySet()) {
                socket = linkedSockets.get(key);
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Clearing after the loop instead of removing inside it keeps the key-set iteration
            // valid; a close that throws is printed and the remaining sockets are still closed and
            // dropped.
            linkedSockets.clear();
        }
    }

    /**
     * Get linked socket client list
     *
     * @return linked client list
     */
    public List<Socket> getLinkedSocketList() {
        synchronized (lock) {
            // A new list is filled under the lock, so callers can change it without touching the
            // map.
            List<Socket> clients = new ArrayList<>();
            for (LinkKey key : linkedSockets.keySet()) {
                clients.add(linkedSockets.get(key));
            }
            return clients;
        }
    }

    /**
     * Get linked socket client
     *
     * @param ip   ip
     * @param port port
     * @return socket client
     */
    public Socket getLinkedSocketClient(String ip, int port) {
        if (ip == null) {
            return null;
        }
        synchronized (lock) {
            Socket socket;
            // Loop
            for (LinkKey key : linkedSockets.keySet()) {
                socket = linkedSockets.get(key);
                // Unlike disconnectSocket, port 0 is not a wildcard here; it must equal the
                // socket's port.
                if (socket.getInetAddress().getHostAddress().equals(ip) &&
                        socket.getPort() == port) {
                    return socket;
                }
            }
            return null;
        }
    }

    /**
     * Get linked ip
     */
    public String getLinkedServerIp() {
        return linkedServerIp;
    }

    public int getLinkedServerPort() {
        return linkedServerPort;
    }
}
