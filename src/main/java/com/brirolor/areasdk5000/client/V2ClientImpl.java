/*
 * Runs the client side of a V2 TCP link to a gateway server around one TcpClient created in the
 * constructor. Requests get a fresh packet id, have their callback stored under that id in
 * CallBackManager, and are sent as bytes built by SocketPackContentUtil through the ISender.
 * Incoming bytes go from the TcpPackReceiver to a V2PackResolver that is built on first use and
 * gets this object as the heartbeat target. A successful connect saves the server to default
 * SharedPreferences and may start the heartbeat. A socket error clears the connection state and,
 * if the config allows it, starts a delayed reconnect to the saved server; user callbacks are
 * posted through GlobalHandler.
 */
package com.brirolor.areasdk5000.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.JsonSyntaxException;
import com.brirolor.areasdk5000.bean.AlarmInfoBean;
import com.brirolor.areasdk5000.bean.ChangeBean;
import com.brirolor.areasdk5000.bean.ControlDevice;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.DeviceCountBean;
import com.brirolor.areasdk5000.bean.DoorLockKey;
import com.brirolor.areasdk5000.bean.DownloadFile;
import com.brirolor.areasdk5000.bean.GatewaySettingBean;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.MultiControlBean;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.areasdk5000.bean.SceneSorted;
import com.brirolor.areasdk5000.bean.SearchDeviceConfig;
import com.brirolor.areasdk5000.bean.SocketEventList;
import com.brirolor.areasdk5000.bean.SocketProperty;
import com.brirolor.areasdk5000.bean.SocketPropertyList;
import com.brirolor.areasdk5000.callback.CallBackManager;
import com.brirolor.areasdk5000.callback.OnAlarmReportListener;
import com.brirolor.areasdk5000.callback.OnChangeListener;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.areasdk5000.callback.OnDeviceEventReportListener;
import com.brirolor.areasdk5000.callback.OnDeviceRegistedListener;
import com.brirolor.areasdk5000.callback.OnGetDevicesMacsCallBack;
import com.brirolor.areasdk5000.callback.OnGetGatewayInfoCallBack;
import com.brirolor.areasdk5000.callback.OnPropertyChangeReportListener;
import com.brirolor.areasdk5000.callback.OnSearchDeviceCallBack;
import com.brirolor.areasdk5000.callback.OnSearchDoorLockKeyCallBack;
import com.brirolor.areasdk5000.callback.OnSearchRoomCallBack;
import com.brirolor.areasdk5000.callback.OnSearchSceneCallBack;
import com.brirolor.areasdk5000.callback.OnSearchSingleDeviceCallBack;
import com.brirolor.areasdk5000.config.V2MachineConfig;
import com.brirolor.areasdk5000.enums.ErrCode;
import com.brirolor.areasdk5000.enums.SocketCmd;
import com.brirolor.areasdk5000.heartbeat.HeartBeat;
import com.brirolor.areasdk5000.heartbeat.HeartBeatManager;
import com.brirolor.areasdk5000.link.V2LinkManager;
import com.brirolor.areasdk5000.protocol.V2ProtocolCreator;
import com.brirolor.areasdk5000.resolver.V2PackResolver;
import com.brirolor.areasdk5000.send.ClientSender;
import com.brirolor.areasdk5000.send.ISender;
import com.brirolor.code.thread.GlobalThreadManager;
import com.brirolor.areasdk5000.util.AreaSdkUtil;
import com.brirolor.areasdk5000.util.GlobalHandler;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.areasdk5000.util.PacketIdUtil;
import com.brirolor.areasdk5000.util.SocketPackContentUtil;
import com.brirolor.areasdk5000.util.ThreadUtil;
import com.brirolor.areasdk5000.v2.TcV2Manager;
import com.brirolor.libtcp.callback.OnConnectCallBack;
import com.brirolor.libtcp.callback.TcpClientStatusListener;
import com.brirolor.libtcp.callback.TcpPackReceiver;
import com.brirolor.libtcp.client.TcpClient;
import com.brirolor.libtcp.manager.TcpManager;
import com.brirolor.libtcp.resolver.ProtocolResolver;

import java.io.IOException;
import java.net.Socket;
import java.util.List;

/**
 * Acts both as the public client and as the HeartBeat that HeartBeatManager drives, so heartbeat
 * sending and loss handling come back into sendHeartBeat and lostHeartBeat below.
 */
public class V2ClientImpl implements V2Client, HeartBeat {
    private final String TAG = getClass().getSimpleName();
    /**
     * Holds pending request callbacks keyed by packet id, plus the report listeners; the same
     * instance is handed to the sender and the resolver.
     */
    private CallBackManager callBackManager;
    /**
     * Stays null until the first message arrives; after that it is reused for every packet.
     */
    private V2PackResolver v2PackResolver;
    /**
     * Set at the end of the constructor; the receiver only rebuilds it if it is still null.
     */
    private ISender clientSender;
    /**
     * May be null and every reader checks for that; setConfig can replace it, so the receiver and
     * the error handler read the field when the event happens instead of capturing the constructor
     * argument.
     */
    private V2MachineConfig v2MachineConfig;
    private HeartBeatManager heartBeatManager;
    /**
     * Built from the config's heartbeat time and lost-beat count, and passed to the resolver.
     */
    private V2LinkManager v2LinkManager;
    /**
     * Listener set by the app; separate from the internal listener built in the constructor, and
     * may be null.
     */
    private TcpClientStatusListener tcpClientStatusListener;
    /**
     * Default preference store that keeps the last server that connected, so auto-connect can find
     * it after a restart.
     */
    private SharedPreferences preferences;
    /**
     * Set in onConnected and cleared to null on a socket error; the port below follows the same
     * rule, with 0 as the cleared value.
     */
    private String connectedServerIp;
    private int connectedServerPort;
    /**
     * The value under this key is the whole Machine as Gson JSON, with both ip and port, not only
     * the ip.
     */
    private static final String KEY_LAST_SERVER_IP = "v2AreaSDK_lastTcpSocketServerIp";
    /**
     * Changed only by the internal status listener. isConnected() returns this flag, while the
     * request methods ask tcpClient directly through checkConnect.
     */
    private boolean isConnected;

    /**
     * One TcpClient for the life of this object; connect reuses it and disconnects it first if it
     * is open.
     */
    private TcpClient tcpClient;

    /**
     * The Context is used only to reach the preference store, and is not kept. A null config is
     * allowed and gives a link manager with default settings and a null gateway server.
     */
    public V2ClientImpl(Context context, final CallBackManager callBackManager, V2MachineConfig v2MachineConfig) {
        this.callBackManager = callBackManager;
        this.v2MachineConfig = v2MachineConfig;
        // Passes this so the manager can call sendHeartBeat and lostHeartBeat.
        heartBeatManager = new HeartBeatManager(this);
        if (null == v2MachineConfig) {
            v2LinkManager = new V2LinkManager();
        } else {
            v2LinkManager = new V2LinkManager(v2MachineConfig.getHeartBeatTime(), v2MachineConfig.getLostHeartBeatCountToDisconnect());
        }
        // Keeps the link manager's gateway server the same as the config's; setConfig repeats this
        // step when the config changes.
        v2LinkManager.setGatewayServer(null == v2MachineConfig ? null : v2MachineConfig.getGatewayServer());
        // Reads through the application context, so no Activity passed in is held by the store.
        preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());

        // Called by the TcpClient for each received message, together with the socket it came on.
        TcpPackReceiver tcpPackReceiver = new TcpPackReceiver() {
            @Override
            public void onReceiverMsg(Socket client, byte[] data) {
                System.out.println(TAG + ": onReceiverMsg  dataLength=" + data.length);
                // Guard only: the constructor has already set clientSender by the time the client
                // can receive anything.
                if (null == clientSender) {
                    clientSender = new ClientSender(V2ClientImpl.this, tcpClient, callBackManager);
                }
                // The resolver gets the sender so it can answer the server, and this object so it
                // can reach the heartbeat methods.
                if (null == v2PackResolver) {
                    v2PackResolver = new V2PackResolver(callBackManager, v2LinkManager, V2ClientImpl.this, null,
                            clientSender);
                }
                // The gateway server is read from the current config on every message, so a change
                // made through setConfig applies from the next packet.
                v2PackResolver.dealMsg(true, client, data, V2ClientImpl.this.v2MachineConfig == null ? null : V2ClientImpl.this.v2MachineConfig.getGatewayServer());
            }
        };

        // Internal listener; it updates this object's state first and then passes each event on to
        // the app's listener.
        TcpClientStatusListener tcpStatusListener = new TcpClientStatusListener() {
            @Override
            public void onConnected(final String serverIp, final int severPort, final int localPort) {
                Log.d(TAG, "连接Tcp服务器成功");
                // The app is told 2000 ms later, while the fields below change at once.
                // isConnected() is therefore already true before the app's onConnected runs, and
                // if the link is still up, whichever listener is set at that moment gets the call.
                GlobalHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (tcpClientStatusListener != null && isConnected) {
                            tcpClientStatusListener.onConnected(serverIp, severPort, localPort);
                        }
                    }
                }, 2000);
                connectedServerIp = serverIp;
                connectedServerPort = severPort;
                isConnected = true;
            }

            @Override
            public void onSocketClientErr() {
                Log.w(TAG, "onSocketClientErr: ");
                if (null != heartBeatManager) {
                    heartBeatManager.stopHeatBeat();
                }
                final TcpClientStatusListener statusListener = tcpClientStatusListener;
                if (null != statusListener) {
                    GlobalHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            statusListener.onSocketClientErr();
                        }
                    });
                }
                connectedServerIp = null;
                connectedServerPort = 0;
                isConnected = false;
                // A local copy is taken so the check and the call to getAutoConnectTime use the
                // same config, even if setConfig swaps it in between.
                final V2MachineConfig machineConfig = V2ClientImpl.this.v2MachineConfig;
                // The retry runs with a null callback, so it happens without telling anyone.
                // Success shows up through the status listener's onConnected.
                if (null != machineConfig && machineConfig.isDisconnectAutoConnect()) {
                    // 连接失败 如果设置重连自动重连
                    checkAutoConnectLastServer(machineConfig.getAutoConnectTime(), null);
                }
            }
        };

        // Supplies the V2 wire format that the TcpClient uses to read and split incoming data.
        ProtocolResolver protocolResolver = V2ProtocolCreator.createProtocolResolver();
        // The receiver and status listener above are bound to this client for its whole life.
        tcpClient = TcpManager.getInstance().createClient(tcpPackReceiver, protocolResolver, tcpStatusListener);
        // Built here so that request methods can send before any message has arrived and before
        // the receiver's lazy check runs.
        clientSender = new ClientSender(this, tcpClient, callBackManager);
    }


    /**
     * Asks the live TcpClient rather than the isConnected flag, so requests are refused as soon as
     * the socket reports closed.
     */
    private boolean checkConnect() {
        if (null == tcpClient) {
            return false;
        } else {
            return tcpClient.isConnected();
        }
    }

    /**
     * Stores the Machine as Gson JSON; apply() writes to disk in the background, and a later read
     * in this process still sees the new value.
     */
    private void saveLastConnectServer(Machine machine) {
        if (null != preferences) {
            preferences.edit().putString(KEY_LAST_SERVER_IP, GsonUtil.getGson().toJson(machine)).apply();
        }
    }

    /**
     * Returns null in three cases: there is no store, nothing has been saved, or the JSON does not
     * parse. A parse error is only printed.
     */
    private Machine getLastConnectServer() {
        if (null != preferences) {
            String json = preferences.getString(KEY_LAST_SERVER_IP, null);
            if (null != json) {
                try {
                    return GsonUtil.getGson().fromJson(json, Machine.class);
                } catch (JsonSyntaxException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    @Override
    public void checkAutoConnectLastServer(final long delayTime, final OnConnectCallBack onConnectCallBack) {
        if (ThreadUtil.isMainThread()) {
            GlobalThreadManager.getInstance().addRun(new Runnable() {
                @Override
                public void run() {
                    checkAutoConnectLastServerOnSubThread(delayTime, onConnectCallBack);
                }
            });
        } else {
            checkAutoConnectLastServerOnSubThread(delayTime, onConnectCallBack);
        }
    }

    /**
     * The sleep comes first, so a delayTime of 0 loads the saved server at once. After an
     * interrupt the method returns with no callback.
     */
    private void checkAutoConnectLastServerOnSubThread(long delayTime, final OnConnectCallBack onConnectCallBack) {
        try {
            Thread.sleep(delayTime);
            Machine lastConnectServer = getLastConnectServer();
            // When nothing is saved, the callback gets a failure and no retry is scheduled.
            if (null == lastConnectServer) {
                connectFail("无已保存的服务端", onConnectCallBack);
                return;
            }
            // Asks the manager for a client already registered for the saved ip and port; if that
            // client is connected, success is reported and no new connection is opened.
            V2Client v2Client = TcV2Manager.getInstance().getV2Client(lastConnectServer.getIp(), lastConnectServer.getPort());
            if (null != v2Client && v2Client.isConnected()) {
                Log.w(TAG, "checkAutoConnectLastServer run: 已连接了这个服务器，不再连接");
                connectSuccess(lastConnectServer.getIp(), lastConnectServer.getPort(), onConnectCallBack);
            } else {
                // Wraps the caller's callback. On failure it reports the failure and then calls
                // checkAutoConnectLastServer again, so while a config exists, attempts repeat
                // every getAutoConnectTime ms until one succeeds. With a value of 5000, for
                // example, a failure at time t leads to the next connect near t+5000.
                OnConnectCallBack retryingCallBack = new OnConnectCallBack() {
                    @Override
                    public void onSuccess(String serverIp, int severPort) {
                        connectSuccess(serverIp, severPort, onConnectCallBack);
                    }

                    @Override
                    public void onFail(String msg) {
                        connectFail(msg, onConnectCallBack);
                        if (null != v2MachineConfig) {
                            checkAutoConnectLastServer(v2MachineConfig.getAutoConnectTime(), onConnectCallBack);
                        }
                    }
                };
                // This goes through connect; since the code is already on a worker thread, connect
                // runs inline.
                connect(lastConnectServer.getIp(), lastConnectServer.getPort(), retryingCallBack);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null callback is simply skipped; otherwise onSuccess is posted to GlobalHandler.
     */
    private void connectSuccess(final String serverIp, final int severPort, final OnConnectCallBack onConnectCallBack) {
        if (null != onConnectCallBack) {
            GlobalHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    onConnectCallBack.onSuccess(serverIp, severPort);
                }
            });
        }
    }

    /**
     * Mirrors connectSuccess for failures: a null callback is skipped, and otherwise onFail is
     * posted with the message.
     */
    private void connectFail(final String errMsg, final OnConnectCallBack onConnectCallBack) {
        if (null != onConnectCallBack) {
            GlobalHandler.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    onConnectCallBack.onFail(errMsg);
                }
            });
        }
    }

    @Override
    public boolean isConnected() {
        return isConnected;
    }

    @Override
    public String getConnectServerIp() {
        return connectedServerIp;
    }

    @Override
    public int getConnectServerPort() {
        return connectedServerPort;
    }

    @Override
    public void connect(final String serverIp, final int severPort, final OnConnectCallBack onConnectCallBack) {
        if (ThreadUtil.isMainThread()) {
            GlobalThreadManager.getInstance().addRun(new Runnable() {
                @Override
                public void run() {
                    connectOnSubThread(serverIp, severPort, onConnectCallBack);
                }
            });
        } else {
            connectOnSubThread(serverIp, severPort, onConnectCallBack);
        }
    }

    private void connectOnSubThread(String serverIp, int severPort, final OnConnectCallBack onConnectCallBack) {
        // An open link is closed first, so this object only ever holds one server connection at a
        // time.
        if (tcpClient.isConnected()) {
            tcpClient.disconnect();
        }
        tcpClient.connect(serverIp, severPort, new OnConnectCallBack() {
            @Override
            public void onSuccess(final String serverIp, final int severPort) {
                // Saves the ip and port that the TcpClient reports, and this saved server is what
                // checkAutoConnectLastServer later reconnects to.
                Machine machine = new Machine();
                machine.setIp(serverIp);
                machine.setPort(severPort);
                saveLastConnectServer(machine);
                // Whether the heartbeat starts is decided by AreaSdkUtil.isNeedHeartBeat on the
                // current config.
                if (AreaSdkUtil.isNeedHeartBeat(v2MachineConfig)) {
                    heartBeatManager.startHeatBeat();
                }
                if (null != onConnectCallBack) {
                    GlobalHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            onConnectCallBack.onSuccess(serverIp, severPort);
                        }
                    });
                }
            }

            @Override
            public void onFail(final String msg) {
                if (null != onConnectCallBack) {
                    GlobalHandler.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            onConnectCallBack.onFail(msg);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void disconnect() {
        disconnect(false);
    }

    @Override
    public void disconnect(boolean isRemoveSaveServer) {
        // Once the saved server is removed, checkAutoConnectLastServer fails with no retry until a
        // new connect succeeds. The ip, port and flag fields are not reset here; only the status
        // listener changes them.
        if (isRemoveSaveServer) {
            removeSavedServer();
        }
        heartBeatManager.stopHeatBeat();
        tcpClient.disconnect();
    }

    @Override
    public void setConfig(V2MachineConfig v2MachineConfig) {
        this.v2MachineConfig = v2MachineConfig;
        v2LinkManager.setGatewayServer(null == v2MachineConfig ? null : v2MachineConfig.getGatewayServer());
    }

    private void removeSavedServer() {
        if (null != preferences) {
            preferences.edit().remove(KEY_LAST_SERVER_IP).apply();
        }
    }

    @Override
    public void setConnectStatusChangeListener(TcpClientStatusListener tcpClientStatusListener) {
        this.tcpClientStatusListener = tcpClientStatusListener;
    }

    @Override
    public void sendHeartBeat() {
        int packetId = PacketIdUtil.getNewId();
        try {
            tcpClient.sendData(SocketPackContentUtil.heatBeat(packetId, v2MachineConfig));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void lostHeartBeat() {
        disconnect();
    }

    @Override
    public void saveLastHeatBeatTime(long timeStamp) {
        if (null != heartBeatManager) {
            heartBeatManager.saveLastHeatBeatTime(timeStamp);
        }
    }

    @Override
    public void searchRoom(final OnSearchRoomCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            // This must happen before the send below, because a reply that arrives before
            // registration would find no callback for its packet id.
            callBackManager.addCallBack(packetId, back);
            // The host and port of the open socket are given to the sender as the destination.
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.searchRoom(packetId));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }
    }

    @Override
    public void searchScene(final OnSearchSceneCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.searchSceneList(packetId));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }

    }

    @Override
    public void searchDevice(SearchDeviceConfig searchDeviceConfig, final OnSearchDeviceCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.searchDevice(packetId, searchDeviceConfig));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }

    }

    @Override
    public void searchSingleDevice(long id, final OnSearchSingleDeviceCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            Device device = new Device();
            device.setId(id);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.searchSingleDevice(packetId, device));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }
    }

    @Override
    public void searchSingleDevice(String deviceId, OnSearchSingleDeviceCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            Device device = new Device();
            device.setDevice_id(deviceId);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.searchSingleDevice(packetId, device));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }
    }

    @Override
    public void searchDoorLockKey(long doorLockId, OnSearchDoorLockKeyCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            Device device = new Device();
            device.setId(doorLockId);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.searchDoorLockKey(packetId, device));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }
    }

    @Override
    public void editRoom(Room room, int operateCode, OnControlCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.editRoom(packetId, operateCode, room));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }

    }

    @Override
    public void editDoorLockKeyLabel(DoorLockKey key, int operateCode, OnControlCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.operateDoorLockKey(packetId, operateCode, key));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }
    }

    @Override
    public void editScene(Scene scene, int operateCode, OnControlCallBack back) {

        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.editScene(packetId, operateCode, scene));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }


    }

    @Override
    public void editDevice(Device device, int operateCode, OnControlCallBack back) {

        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.editDevice(packetId, operateCode, device));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }

    }

    @Override
    public void setDeviceId(long deviceId, String newId, OnControlCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            Device device = new Device();
            device.setId(deviceId);
            device.setDevice_id(newId);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.setDeviceId(packetId, device));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }
    }

    @Override
    public void setGateway(boolean isExtension, String smartHomeRoomNumber, OnControlCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            GatewaySettingBean gatewaySettingBean = new GatewaySettingBean();
            gatewaySettingBean.setExtensionGateway(isExtension);
            gatewaySettingBean.setSmartHomeRoomNumber(smartHomeRoomNumber);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.setGateway(packetId, gatewaySettingBean));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }
    }

    @Override
    public void setDeviceCount(long id, int count, OnControlCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            DeviceCountBean bean = new DeviceCountBean();
            bean.setId(id);
            bean.setCount(count);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.setDeviceCount(packetId, bean));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }
    }

    @Override
    public void setMultiControl(long id, List<Integer> subDeviceIds, OnControlCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            MultiControlBean bean = new MultiControlBean();
            bean.setId(id);
            bean.setSubDeivceIds(subDeviceIds);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.setMultiControl(packetId, bean));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }
    }

    @Override
    public void controlDevice(long deviceId, String propertyName, String value, OnControlCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            ControlDevice device = new ControlDevice();
            device.setId(deviceId);
            device.setPropertyName(propertyName);
            device.setValue(value);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.controlDevice(packetId, device));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }
    }

    @Override
    public void controlDevice(long deviceId, String propertyName, String value, long timeOut, OnControlCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            // The three-argument addCallBack is the only difference from the overload above.
            callBackManager.addCallBack(packetId, back, timeOut);
            ControlDevice device = new ControlDevice();
            device.setId(deviceId);
            device.setPropertyName(propertyName);
            device.setValue(value);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.controlDevice(packetId, device));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }
    }

    @Override
    public void controlScene(int sceneId, OnControlCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.controlScene(packetId, sceneId));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }

    }

    @Override
    public void syncControlScene(String sceneName, OnControlCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.syncControlScene(packetId, sceneName));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }

    }

    @Override
    public void downloadFile(DownloadFile downloadFile, OnControlCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.downloadFile(packetId, downloadFile));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }

    }

    @Override
    public void getDevicesMacs(long roomId, OnGetDevicesMacsCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            Room room = new Room();
            room.setId(roomId);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.getDevicesMacs(packetId, room));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }

    }

    @Override
    public void operateZigbeeStatus(int operateStatus, long roomId, OnControlCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            Room room = new Room();
            room.setId(roomId);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.operateZigbeeNet(packetId, room, operateStatus));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }
    }

    @Override
    public void sortScenes(List<SceneSorted> sceneSorted, OnControlCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.sortScenes(packetId, sceneSorted));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }
    }

    @Override
    public void getGatewayInfo(OnGetGatewayInfoCallBack back) {
        if (checkConnect()) {
            int packetId = PacketIdUtil.getNewId();
            callBackManager.addCallBack(packetId, back);
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), packetId, SocketPackContentUtil.getGatewayInfo(packetId));
        } else {
            back.onFail(ErrCode.SOCKET_ERR, "未连接服务器，Socket错误");
        }
    }

    @Override
    public void setDeviceRegistedListener(OnDeviceRegistedListener onDeviceRegistedListener) {
        callBackManager.setOnDeviceRegistedListener(onDeviceRegistedListener);
    }

    @Override
    public void setOnAlarmReportListener(OnAlarmReportListener onAlarmReportListener) {
        callBackManager.setOnAlarmReportListener(onAlarmReportListener);
    }

    @Override
    public void setOnDeviceEventReportListener(OnDeviceEventReportListener onDeviceEventReportListener) {
        callBackManager.setOnDeviceEventReportListener(onDeviceEventReportListener);
    }

    @Override
    public void addOnPropertyChangeReportListener(OnPropertyChangeReportListener mOnPropertyChangeReportListener) {
        callBackManager.addOnPropertyChangeReportListener(mOnPropertyChangeReportListener);
    }

    @Override
    public void removeOnPropertyChangeReportListener(OnPropertyChangeReportListener mOnPropertyChangeReportListener) {
        callBackManager.removeOnPropertyChangeReportListener(mOnPropertyChangeReportListener);
    }

    @Override
    public void setOnDeviceChangeListener(OnChangeListener onDeviceChangeListener) {
        callBackManager.setOnDeviceChangeListener(onDeviceChangeListener);
    }

    @Override
    public void setOnRoomChangeListener(OnChangeListener onRoomChangeListener) {
        callBackManager.setOnRoomChangeListener(onRoomChangeListener);
    }

    @Override
    public void setOnSceneChangeListener(OnChangeListener onSceneChangeListener) {
        callBackManager.setOnSceneChangeListener(onSceneChangeListener);
    }

    @Override
    public void reportDeviceChange(List<ChangeBean> changeBeans) {
        if (checkConnect()) {
            byte[] bytes = SocketPackContentUtil.command(-1, SocketCmd.CMD_DEVICE_CHANGE_REPORT, GsonUtil.getGson().toJson(changeBeans));
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), -1, bytes);
        }
    }

    @Override
    public void reportRoomChange(List<ChangeBean> changeBeans) {
        if (checkConnect()) {
            byte[] bytes = SocketPackContentUtil.command(-1, SocketCmd.CMD_ROOM_CHANGE_REPORT, GsonUtil.getGson().toJson(changeBeans));
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), -1, bytes);
        }
    }

    @Override
    public void reportSceneChange(List<ChangeBean> changeBeans) {
        if (checkConnect()) {
            byte[] bytes = SocketPackContentUtil.command(-1, SocketCmd.CMD_SCENE_CHANGE_REPORT, GsonUtil.getGson().toJson(changeBeans));
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), -1, bytes);
        }
    }

    @Override
    public void reportPropertyChangeToClients(long deviceId, List<SocketProperty> socketPropertyList) {
        if (checkConnect()) {
            SocketPropertyList propertyReport = new SocketPropertyList();
            propertyReport.setId(deviceId);
            propertyReport.setList(socketPropertyList);
            byte[] bytes = SocketPackContentUtil.command(-1, SocketCmd.CMD_PROPERTY_CHANGE, GsonUtil.getGson().toJson(propertyReport));
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), -1, bytes);
        }
    }

    @Override
    public void reportAlarmInfo(AlarmInfoBean alarmInfoBean) {
        if (checkConnect()) {
            byte[] bytes = SocketPackContentUtil.command(-1, SocketCmd.CMD_ALARM_REPORT, GsonUtil.getGson().toJson(alarmInfoBean));
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), -1, bytes);
        }
    }

    @Override
    public void reportEventHappenToClients(SocketEventList socketEventList) {
        if (checkConnect()) {
            byte[] bytes = SocketPackContentUtil.command(-1, SocketCmd.CMD_EVENT_HAPPEN, GsonUtil.getGson().toJson(socketEventList));
            Socket client = tcpClient.getSocketClient();
            clientSender.sendTcpMsg(client.getInetAddress().getHostAddress(), client.getPort(), -1, bytes);
        }
    }
}
