package com.brirolor.areasdk5000.v2;

import android.content.Context;

import com.brirolor.areasdk5000.callback.CallBackManager;
import com.brirolor.areasdk5000.callback.LinkNotifyListener;
import com.brirolor.areasdk5000.client.V2Client;
import com.brirolor.areasdk5000.client.V2ClientImpl;
import com.brirolor.areasdk5000.config.V2MachineConfig;
import com.brirolor.areasdk5000.udp.V2UdpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry of the V2 SDK: keeps the clients it created, to find the one linked to a gateway, and the
 * one UDP client that searches for gateways.
 */
public class TcV2Manager {
    private final List<V2Client> v2Clients = new ArrayList<>();
    private V2UdpClient v2UdpClient;

    private static class Holder {
        private static final TcV2Manager INSTANCE = new TcV2Manager();
    }

    public static TcV2Manager getInstance() {
        return Holder.INSTANCE;
    }

    private TcV2Manager() {
    }

    /**
     * Each client has its own callbacks, link and heartbeat.
     */
    public V2Client createV2Client(Context context, V2MachineConfig v2MachineConfig) {
        V2Client v2Client = new V2ClientImpl(context, new CallBackManager(), v2MachineConfig);
        synchronized (v2Clients) {
            v2Clients.add(v2Client);
        }
        return v2Client;
    }

    /**
     * @return the client connected to that gateway address, or null
     */
    public V2Client getV2Client(String ip, int port) {
        synchronized (v2Clients) {
            for (V2Client v2Client : v2Clients) {
                if (ip != null && ip.equals(v2Client.getConnectServerIp()) && port == v2Client.getConnectServerPort()) {
                    return v2Client;
                }
            }
        }
        return null;
    }

    public synchronized V2UdpClient createV2UdpClient(Context context, LinkNotifyListener linkNotifyListener) {
        v2UdpClient = new V2UdpClient(context, linkNotifyListener);
        return v2UdpClient;
    }

    public synchronized V2UdpClient getV2UdpClient() {
        return v2UdpClient;
    }
}
