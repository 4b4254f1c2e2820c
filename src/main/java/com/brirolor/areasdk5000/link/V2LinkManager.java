/*
 * Tracks connected client machines, each stored with its socket and last heartbeat time, and
 * decides which are still alive. addSocket registers or refreshes an entry keyed by the machine's
 * IP and port. getAliveMachineList first prunes entries whose socket is unusable or whose
 * heartbeat is older than heartBeatTime × lostHeartBeatCount, then returns the remaining machines.
 * Every removal path tells the GatewayServer set through setGatewayServer via machineDisconnected,
 * if one is set. All list scans and changes hold LOCK.
 */
package com.brirolor.areasdk5000.link;

import android.util.Log;

import com.brirolor.areasdk5000.bean.AreaConnectMachine;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.config.V2MachineConfig;
import com.brirolor.areasdk5000.server.GatewayServer;
import com.brirolor.code.thread.GlobalThreadManager;
import com.brirolor.areasdk5000.util.ThreadUtil;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 连接管理器
 */
public class V2LinkManager {
    /**
     * A Vector, but the index-based loops below rely on LOCK rather than on Vector's own locking
     * to stay consistent.
     */
    private List<AreaConnectMachine> mSocketClientList = new Vector<>();
    private GatewayServer gatewayServer;
    private V2MachineConfig v2MachineConfig;
    private static final String TAG = "V2LinkManager";
    private final Object LOCK = new Object();
    /**
     * Together with heartBeatTime this gives the expiry window; with the defaults that is 30000 ×
     * 3 = 90000 ms.
     */
    private int lostHeartBeatCount;
    private long heartBeatTime;
    private static final long HEAT_BEAT_TIME = 30 * 1000;
    private static final int HEAT_BEAT_LOST_COUNT = 3;

    public V2LinkManager() {
        this(HEAT_BEAT_TIME, HEAT_BEAT_LOST_COUNT);
    }

    /**
     * Non-positive arguments fall back to the defaults, e.g. (0, -1) becomes 30000 ms and 3.
     */
    public V2LinkManager(long heartBeatTime, int lostHeartBeatCount) {
        if (lostHeartBeatCount <= 0) {
            lostHeartBeatCount = HEAT_BEAT_LOST_COUNT;
        }
        if (heartBeatTime <= 0) {
            heartBeatTime = HEAT_BEAT_TIME;
        }
        this.heartBeatTime = heartBeatTime;
        this.lostHeartBeatCount = lostHeartBeatCount;
    }

    /**
     * May stay null; every notification checks for null first.
     */
    public void setGatewayServer(GatewayServer gatewayServer) {
        this.gatewayServer = gatewayServer;
    }

    /**
     * 添加新socket 对象
     *
     * @param socket 套接字
     * @param machine 客户端设备
     */
    public void addSocket(Socket socket, Machine machine) {
        // Null arguments throw before the lock is taken, so the list never holds an entry built
        // from them.
        if (socket == null) {
            throw new RuntimeException("V2LinkManager addSocket Err: socket = null");
        }
        if (machine == null) {
            throw new RuntimeException("V2LinkManager addSocket Err: machine = null");
        }
        synchronized (LOCK) {
            boolean found = false;
            for (int i = 0; i < mSocketClientList.size(); i++) {
                AreaConnectMachine areaConnectMachine = mSocketClientList.get(i);
                Machine machineTemp = areaConnectMachine.machine;
                if (machineTemp != null) {
                    // Matching on the stored machine's IP and port refreshes the existing entry
                    // instead of adding a duplicate.
                    if (machineTemp.getIp().equals(machine.getIp())
                            && machineTemp.getPort() == machine.getPort()) {
                        // 更新该客户端的心跳时间
                        areaConnectMachine.lastHeartBeatTime = System.currentTimeMillis();
                        // A different socket for the same machine replaces the old one, which is
                        // closed; re-adding the same socket only refreshes the time.
                        Socket oldSocket = areaConnectMachine.socket;
                        if (oldSocket != null && oldSocket != socket) {
                            try {
                                oldSocket.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        areaConnectMachine.socket = socket;
                        found = true;
                        break;
                    }
                }
            }
            // A new entry starts its heartbeat clock at the current time.
            if (!found) {
                // 新增连接
                AreaConnectMachine areaConnectMachine = new AreaConnectMachine(System.currentTimeMillis(), machine, socket);
                mSocketClientList.add(areaConnectMachine);
            }
            try {
                // The 5000 ms read timeout is applied on every call, for new and refreshed entries
                // alike; a failure is only printed.
                socket.setSoTimeout(5000);
            } catch (SocketException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取所有活着的客户端设备
     */
    public List<Machine> getAliveMachineList() {
        // Pruning and collecting take LOCK separately, so an entry added between them is returned
        // without an expiry check.
        removeDisaliveClient();
        List<Machine> machines = new ArrayList<>();
        synchronized (LOCK) {
            for (int i = 0; i < mSocketClientList.size(); i++) {
                AreaConnectMachine areaConnectMachine = mSocketClientList.get(i);
                Machine machine = areaConnectMachine.machine;
                if (machine != null) {
                    machines.add(machine);
                }
            }
        }
        return machines;
    }

    /**
     * 根据心跳删除掉线的
     */
    private void removeDisaliveClient() {
        synchronized (LOCK) {
            for (int i = 0; i < mSocketClientList.size(); i++) {
                AreaConnectMachine areaConnectMachine = mSocketClientList.get(i);
                final Socket clientSocket = areaConnectMachine.socket;
                final Machine clientMachine = areaConnectMachine.machine;
                // For example, an entry last refreshed at 1000 with the default window is dropped
                // on any call after 91000.
                if (!isSocketAlive(clientSocket, areaConnectMachine.lastHeartBeatTime)) {
                    Log.w(TAG, "removeDisaliveClient: 心跳丢失了，遗弃掉");
                    // 先从内存中“删除” socket
                    // 通知网关管理者移除客户端设备
                    GlobalThreadManager.getInstance().addRun(new Runnable() {
                        @Override
                        public void run() {
                            if (clientMachine != null && gatewayServer != null) {
                                gatewayServer.machineDisconnected(clientMachine);
                            }
                            if (clientSocket != null) {
                                try {
                                    clientSocket.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // Decrementing i makes the loop revisit the slot that the next element shifts
                    // into, so that element is not skipped.
                    mSocketClientList.remove(i--);
                }
            }
        }
    }

    /**
     * 根据IP及端口移除socket
     *
     * @param ip IP地址
     * @param port 端口
     */
    public void removeSocket(String ip, int port) {
        // The socket is found through the stored machine's IP and port, then removed by matching
        // the socket's remote address and port.
        Socket socket = getSocketClientByIpAndPort(ip, port);
        if (socket != null) {
            removeSocket(socket);
        }
    }

    /**
     * 移除指定的socket对象
     *
     * @param socket 套接字
     */
    public void removeSocket(final Socket socket) {
        Log.d(TAG, "removeSocket: ");
        if (socket == null) {
            return;
        }
        // On the main thread the same call is re-posted to a worker and returns at once, so the
        // close and the callback run off the main thread.
        if (ThreadUtil.isMainThread()) {
            GlobalThreadManager.getInstance().addRun(new Runnable() {
                @Override
                public void run() {
                    removeSocket(socket);
                }
            });
            return;
        }
        // The socket is closed even when no entry matches it. Closing first still allows matching
        // below, because a socket that was connected keeps reporting its remote address after
        // close.
        try {
            socket.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        synchronized (LOCK) {
            for (int i = 0; i < mSocketClientList.size(); i++) {
                AreaConnectMachine areaConnectMachine = mSocketClientList.get(i);
                Socket clientSocket = areaConnectMachine.socket;
                if (clientSocket != null) {
                    InetAddress clientInetAddress = clientSocket.getInetAddress();
                    if (clientInetAddress != null && socket.getInetAddress() != null) {
                        // 被销毁的socket IP地址
                        String removeIp = socket.getInetAddress().getHostAddress();
                        // Matches on host address and remote port, and removes just the first
                        // matching entry.
                        if (clientInetAddress.getHostAddress().equals(removeIp)
                                && clientSocket.getPort() == socket.getPort()) {
                            Machine machine = areaConnectMachine.machine;
                            if (machine != null && gatewayServer != null) {
                                // Unlike pruning, this callback runs while LOCK is held.
                                gatewayServer.machineDisconnected(machine);
                            }
                            mSocketClientList.remove(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * 移除所有客户端
     */
    public void removeAllSocket() {
        // Every entry is notified and closed synchronously under the lock before the list is
        // cleared, so another thread cannot add in between.
        Log.d(TAG, "removeAllSocket: ");
        synchronized (LOCK) {
            for (int i = 0; i < mSocketClientList.size(); i++) {
                AreaConnectMachine areaConnectMachine = mSocketClientList.get(i);
                Socket clientSocket = areaConnectMachine.socket;
                Machine machine = areaConnectMachine.machine;
                if (machine != null && gatewayServer != null) {
                    gatewayServer.machineDisconnected(machine);
                }
                if (clientSocket != null) {
                    try {
                        clientSocket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            mSocketClientList.clear();
        }
    }

    /**
     * 根据IP和端口获取套接字对象
     *
     * @param ip IP地址
     * @param port 端口
     */
    public Socket getSocketClientByIpAndPort(String ip, int port) {
        synchronized (LOCK) {
            for (int i = 0; i < mSocketClientList.size(); i++) {
                AreaConnectMachine areaConnectMachine = mSocketClientList.get(i);
                Socket socket = areaConnectMachine.socket;
                Machine machine = areaConnectMachine.machine;
                if (machine != null) {
                    if (machine.getIp().equals(ip)
                            && machine.getPort() == port) {
                        return socket;
                    }
                }
            }
        }
        // Null when no entry has that IP and port.
        return null;
    }

    /**
     * Alive means non-null, not closed, connected, with a remote address, and with a heartbeat
     * inside the window; the first failing check decides.
     */
    private boolean isSocketAlive(Socket socket, long lastHeartBeatTime) {
        boolean socketAlive = false;
        if (socket != null) {
            if (!socket.isClosed()) {
                if (socket.isConnected()) {
                    if (socket.getInetAddress() != null) {
                        if (!isClientLoseHeart(lastHeartBeatTime)) {
                            socketAlive = true;
                        }
                    }
                }
            }
        }
        return socketAlive;
    }

    /**
     * 客户端是否丢失心跳
     */
    private boolean isClientLoseHeart(Long lastHeartBeatTime) {
        // Callers pass a primitive long that is auto-boxed, so null cannot arrive from the code
        // shown; null is still treated as lost.
        if (lastHeartBeatTime == null) {
            return true;
        }
        long current = System.currentTimeMillis();
        // With heartBeatTime 30000, count 3 and last time 1000, the client counts as lost once the
        // current time exceeds 91000.
        return current > lastHeartBeatTime + (heartBeatTime * lostHeartBeatCount);
    }
}
