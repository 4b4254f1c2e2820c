/*
 * Runs one UDP socket for finding and configuring gateways. start opens a broadcast-enabled socket
 * and a worker loop that parses each datagram with V2PackResolver.resolve. searchMachine registers
 * a packet id in searches and sends a search; after the timeout it removes that entry and reports
 * what foundMachine added under it. Link notices on the same socket are posted to the listener,
 * and configureNetwork sends a command without awaiting an answer.
 */
package com.brirolor.areasdk5000.udp;

import android.content.Context;
import android.util.Log;

import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.callback.LinkNotifyListener;
import com.brirolor.areasdk5000.callback.OnSearchMachineCallBack;
import com.brirolor.areasdk5000.config.V2MachineConfig;
import com.brirolor.areasdk5000.enums.ErrCode;
import com.brirolor.areasdk5000.enums.SocketCmd;
import com.brirolor.areasdk5000.resolver.V2PackResolver;
import com.brirolor.code.thread.GlobalThreadManager;
import com.brirolor.areasdk5000.util.GlobalHandler;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.areasdk5000.util.PacketIdUtil;
import com.brirolor.areasdk5000.util.SocketPackContentUtil;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Finds V2 gateways over UDP: a search (command 14) goes to the config's search host and UDP port,
 * and each gateway answers with its Machine (command 41). Link notices (command 25) that reach the
 * same socket go to the LinkNotifyListener.
 */
public class V2UdpClient {
    private static final String TAG = "V2UdpClient";
    private final LinkNotifyListener linkNotifyListener;
    /**
     * Replaced on every start call and read when sending; when it is null, a default built config
     * is used instead.
     */
    private V2MachineConfig v2MachineConfig;
    /**
     * Null until start succeeds; the receive loop and each send use the socket captured when they
     * began.
     */
    private DatagramSocket socket;
    /**
     * Gateways found so far by each running search, by its packet id.
     */
    private final Map<Integer, List<Machine>> searches = new HashMap<>();

    public V2UdpClient(Context context, LinkNotifyListener linkNotifyListener) {
        this.linkNotifyListener = linkNotifyListener;
    }

    /**
     * Opens the UDP socket once; a later call only replaces the config.
     */
    public synchronized void start(V2MachineConfig v2MachineConfig) {
        // The config is stored before the check, so calling start again with a new config changes
        // where later packets go without reopening the socket.
        this.v2MachineConfig = v2MachineConfig;
        if (socket != null) {
            return;
        }
        try {
            final DatagramSocket datagramSocket = new DatagramSocket();
            datagramSocket.setBroadcast(true);
            socket = datagramSocket;
            GlobalThreadManager.getInstance().addRun(new Runnable() {
                @Override
                public void run() {
                    receiveLoop(datagramSocket);
                }
            });
        } catch (IOException e) {
            // On failure socket stays null, so the next search or configureNetwork calls start
            // again.
            Log.w(TAG, "start: " + e.getMessage());
        }
    }

    private void receiveLoop(DatagramSocket datagramSocket) {
        // One 64 KiB buffer is reused for every datagram; resolve copies the content into a String
        // before the next receive overwrites it.
        byte[] buffer = new byte[64 * 1024];
        while (!datagramSocket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                datagramSocket.receive(packet);
            } catch (IOException e) {
                // Any receive error, including the SocketException that closing the socket causes,
                // ends the loop.
                return;
            }
            V2PackResolver.Pack pack = V2PackResolver.resolve(packet.getData(), packet.getLength());
            if (pack == null) {
                continue;
            }
            if (pack.cmd == SocketCmd.CMD_SEARCH_MACHINE_BACK) {
                foundMachine(pack, packet.getAddress().getHostAddress());
            } else if (pack.cmd == SocketCmd.CMD_LINK_MANAGER && linkNotifyListener != null) {
                final String content = pack.content;
                final int status = pack.status;
                GlobalHandler.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        linkNotifyListener.onReceivedConnectNotify(content, status);
                    }
                });
            }
        }
    }

    private void foundMachine(V2PackResolver.Pack pack, String fromIp) {
        Machine machine;
        try {
            machine = GsonUtil.getGson().fromJson(pack.content, Machine.class);
        } catch (JsonParseException e) {
            return;
        }
        if (machine == null) {
            return;
        }
        // A gateway that leaves out its ip is recorded under the address its answer came from, so
        // every stored machine has an ip.
        if (machine.getIp() == null || machine.getIp().isEmpty()) {
            machine.setIp(fromIp);
        }
        synchronized (searches) {
            List<Machine> found = searches.get(pack.packetId);
            // No entry means the search has already timed out or the id is not one of this
            // client's searches, so the answer is dropped.
            if (found == null) {
                return;
            }
            for (Machine known : found) {
                // Gateways are deduplicated by ip and port, so a gateway that answers the same
                // search twice is listed once.
                if (known.getIp().equals(machine.getIp()) && known.getPort() == machine.getPort()) {
                    return;
                }
            }
            found.add(machine);
        }
    }

    /**
     * Collects the gateways that answer within timeOut ms and hands them to onSuccess on the main
     * thread, or onFail(-1) when none answered.
     */
    public void searchMachine(long timeOut, final OnSearchMachineCallBack onSearchMachineCallBack) {
        if (socket == null) {
            start(v2MachineConfig);
        }
        final V2MachineConfig config = v2MachineConfig != null ? v2MachineConfig : new V2MachineConfig.SocketConfigBuilder().build();
        final int packetId = PacketIdUtil.getNewId();
        synchronized (searches) {
            // The entry is registered before sending, so an answer that arrives at once is not
            // dropped as unknown.
            searches.put(packetId, new ArrayList<Machine>());
        }
        // The search carries this side's own vendor, model, number and extension-screen flag as a
        // Machine.
        Machine self = new Machine();
        self.setVendor(config.getVendor());
        self.setModel(config.getModel());
        self.setNumber(config.getNumber());
        self.setExtensionScreen(config.isExtensionScreen());
        send(SocketPackContentUtil.searchMachine(packetId, self), config);
        GlobalHandler.getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                List<Machine> found;
                synchronized (searches) {
                    // Removing the entry ends collection, and foundMachine drops any later
                    // answers; the entry is removed even when no callback was given.
                    found = searches.remove(packetId);
                }
                if (onSearchMachineCallBack == null) {
                    return;
                }
                // Failure is reported only when nothing answered; one or more gateways go to
                // onSuccess together as one list.
                if (found == null || found.isEmpty()) {
                    onSearchMachineCallBack.onFail(ErrCode.TIME_OUT, "未搜索到网关");
                } else {
                    onSearchMachineCallBack.onSuccess(found);
                }
            }
        }, timeOut);
    }

    /**
     * Hands a gateway in hotspot mode, at the search address, the home Wi-Fi that it is to join
     * (command 55); it then appears on the LAN, for searchMachine to find.
     */
    public void configureNetwork(String ssid, String psk) {
        if (socket == null) {
            start(v2MachineConfig);
        }
        // The content is a JSON object with ssid and psk fields, sent under a fresh packet id; no
        // callback is registered and no answer is awaited.
        Map<String, String> network = new HashMap<>();
        network.put("ssid", ssid);
        network.put("psk", psk);
        send(SocketPackContentUtil.command(PacketIdUtil.getNewId(), SocketCmd.CMD_COFIGURE_NETWORK, GsonUtil.getGson().toJson(network)),
                v2MachineConfig != null ? v2MachineConfig : new V2MachineConfig.SocketConfigBuilder().build());
    }

    private void send(final byte[] data, final V2MachineConfig config) {
        // The socket is captured at call time; if start never opened one, the send fails inside
        // the worker and is logged like any I/O error.
        final DatagramSocket datagramSocket = socket;
        GlobalThreadManager.getInstance().addRun(new Runnable() {
            @Override
            public void run() {
                try {
                    // The search host is resolved on the worker for each send, since a name lookup
                    // may block.
                    datagramSocket.send(new DatagramPacket(data, data.length, InetAddress.getByName(config.getSearchHost()), config.getUdpPort()));
                } catch (IOException | RuntimeException e) {
                    Log.w(TAG, "send: " + e.getMessage());
                }
            }
        });
    }
}
