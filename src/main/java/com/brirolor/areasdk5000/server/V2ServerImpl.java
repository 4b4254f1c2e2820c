/*
 * Runs a TCP server for peer machines and routes traffic in both directions through shared state.
 * Incoming packets go from the TcpServer to the receiver built in the constructor. That receiver
 * lazily creates the ServerSender and V2PackResolver, then hands each packet to the resolver. Each
 * outgoing request draws a packet id, registers its callback in the shared CallBackManager under
 * that id and sends through the same ServerSender, so the reply can be matched. Reports use packet
 * id -1, register no callback and go to every machine the V2LinkManager lists as alive.
 */
package com.brirolor.areasdk5000.server;

import android.text.TextUtils;
import android.util.Log;

import com.brirolor.areasdk5000.bean.AlarmInfoBean;
import com.brirolor.areasdk5000.bean.ChangeBean;
import com.brirolor.areasdk5000.bean.ControlDevice;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.areasdk5000.bean.SearchDeviceConfig;
import com.brirolor.areasdk5000.bean.SocketEventList;
import com.brirolor.areasdk5000.bean.SocketProperty;
import com.brirolor.areasdk5000.bean.SocketPropertyList;
import com.brirolor.areasdk5000.callback.BaseCallBack;
import com.brirolor.areasdk5000.callback.CallBackManager;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.areasdk5000.callback.OnSearchDeviceCallBack;
import com.brirolor.areasdk5000.callback.OnSearchRoomCallBack;
import com.brirolor.areasdk5000.config.V2MachineConfig;
import com.brirolor.areasdk5000.enums.ErrCode;
import com.brirolor.areasdk5000.enums.SocketCmd;
import com.brirolor.areasdk5000.link.V2LinkManager;
import com.brirolor.areasdk5000.protocol.V2ProtocolCreator;
import com.brirolor.areasdk5000.resolver.V2PackResolver;
import com.brirolor.areasdk5000.send.ISender;
import com.brirolor.areasdk5000.send.ServerSender;
import com.brirolor.code.thread.GlobalThreadManager;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.areasdk5000.util.PacketIdUtil;
import com.brirolor.areasdk5000.util.SocketPackContentUtil;
import com.brirolor.libtcp.callback.TcpPackReceiver;
import com.brirolor.libtcp.callback.TcpServerStatusListener;
import com.brirolor.libtcp.manager.TcpManager;
import com.brirolor.libtcp.resolver.ProtocolResolver;
import com.brirolor.libtcp.server.TcpServer;

import java.io.IOException;
import java.net.Socket;
import java.util.List;

public class V2ServerImpl implements V2Server {

    private final String TAG = getClass().getSimpleName();
    /**
     * Created once in the constructor; its running state gates every request and report.
     */
    private TcpServer tcpServer;
    /**
     * The same instance is handed to V2PackResolver, so the resolver sees callbacks that are
     * registered here under a packet id.
     */
    private CallBackManager callBackManager;
    /**
     * Built when the first packet is received, then reused by every request and report.
     */
    private ISender serverSender;
    private V2PackResolver v2PackResolver;
    /**
     * Tracks client sockets and alive machines; its heartbeat settings are fixed when it is
     * constructed.
     */
    private V2LinkManager v2LinkManager;
    /**
     * May be null; every read of it checks for that first.
     */
    private V2MachineConfig v2MachineConfig;

    public V2ServerImpl(CallBackManager callBackManager, V2MachineConfig v2MachineConfig){
        this.callBackManager = callBackManager;
        this.v2MachineConfig = v2MachineConfig;
        // With no config, the link manager uses its own default heartbeat timing; otherwise the
        // config supplies the heartbeat interval and the number of lost heartbeats that leads to
        // disconnection.
        if(v2MachineConfig == null){
            v2LinkManager = new V2LinkManager();
        }else {
            v2LinkManager = new V2LinkManager(v2MachineConfig.getHeartBeatTime(),v2MachineConfig.getLostHeartBeatCountToDisconnect());
        }
        // A null config passes a null gateway server, the same as setConfig(null).
        v2LinkManager.setGatewayServer(v2MachineConfig == null ? null : v2MachineConfig.getGatewayServer());

        // Every packet the TcpServer delivers ends in V2PackResolver.dealMsg.
        TcpPackReceiver tcpPackReceiver = new TcpPackReceiver() {
            @Override
            public void onReceiverMsg(Socket socket, byte[] data) {
                // Built lazily because tcpServer is assigned only at the end of this constructor;
                // by the time the first packet arrives, the field is set.
                if(serverSender == null){
                    serverSender = new ServerSender(v2LinkManager,tcpServer);
                }
                if(v2PackResolver == null){
                    // Two constructor slots get null; the resolver shares the callback manager,
                    // link manager and sender with the request methods.
                    v2PackResolver = new V2PackResolver(callBackManager,v2LinkManager,null, serverSender, null);
                }
                // uses the current config, which may have been replaced by setConfig
                v2PackResolver.dealMsg(false,socket,data,V2ServerImpl.this.v2MachineConfig == null ? null : V2ServerImpl.this.v2MachineConfig.getGatewayServer());
            }
        };

        TcpServerStatusListener tcpServerStatusListener = new TcpServerStatusListener() {
            @Override
            public void onSocketClientErr(Socket socket) {
                // A failing client socket is removed from the link manager; a server failure below
                // removes every socket.
                v2LinkManager.removeSocket(socket);
            }

            @Override
            public void onSocketServerErr() {
                v2LinkManager.removeAllSocket();
            }

            @Override
            public void onNewSocketConnected(Socket socket) {
                // Only logged; nothing is registered with the link manager here.
                System.out.println("成功连接Tcp客户端：  "+socket.getInetAddress().getHostAddress()+":"+socket.getPort());
            }
        };

        ProtocolResolver protocolResolver = V2ProtocolCreator.createProtocolResolver();
        tcpServer = TcpManager.getInstance().createServer(tcpPackReceiver,protocolResolver,tcpServerStatusListener);
    }

    /**
     * tcpServer.start runs on a GlobalThreadManager thread, so this returns without waiting for
     * the server to start; an IOException is only printed and never reaches a caller.
     */
    @Override
    public void start() {
        GlobalThreadManager.getInstance().addRun(new Runnable() {
            @Override
            public void run() {
                try {
                    tcpServer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as start() but binds localPort, which is final so the runnable can capture it.
     */
    @Override
    public void start(final int localPort) {
        GlobalThreadManager.getInstance().addRun(new Runnable() {
            @Override
            public void run() {
                try {
                    tcpServer.start(localPort);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * The link manager's sockets are not touched here.
     */
    @Override
    public void stop() {
        if(tcpServer != null){
            tcpServer.stop();
        }
    }

    /**
     * Sends straight through the TcpServer, skipping serverSender and any packet-id bookkeeping.
     */
    private void sendData(String ip,int port,byte[] data) throws IOException {
        tcpServer.sendData(ip,port,data);
    }

    /**
     * Shared flow of the single-peer requests: checkRunning fails the callback if the server is
     * down, and the socket is looked up by ip and port. A missing or unconnected socket fails with
     * SOCKET_ERR; otherwise the callback is stored under a new packet id and the packet is sent.
     */
    @Override
    public void searchRoom(String ip, int port, OnSearchRoomCallBack onSearchRoomCallBack) {
        if(checkRunning(onSearchRoomCallBack)){
            Socket socket = v2LinkManager.getSocketClientByIpAndPort(ip,port);
            if(socket != null){
                if(checkConnect(socket)){
                    int packetId = PacketIdUtil.getNewId();
                    callBackManager.addCallBack(packetId,onSearchRoomCallBack);
                   final byte[] data = SocketPackContentUtil.searchRoom(packetId);
                    serverSender.sendTcpMsg(ip,port,packetId,data);
                }else {
                    onSearchRoomCallBack.onFail(ErrCode.SOCKET_ERR,"未连接服务器，Socket错误");
                }
            }else {
                onSearchRoomCallBack.onFail(ErrCode.SOCKET_ERR,"socket = null");
            }
        }
    }

    /**
     * Same flow as searchRoom, with searchDeviceConfig encoded into the packet.
     */
    @Override
    public void searchDevice(String ip, int port, SearchDeviceConfig searchDeviceConfig, OnSearchDeviceCallBack onSearchDeviceCallBack) {
        if(checkRunning(onSearchDeviceCallBack)){
            Socket socket = v2LinkManager.getSocketClientByIpAndPort(ip,port);
            if(socket != null){
                if(checkConnect(socket)){
                    int packetId = PacketIdUtil.getNewId();
                    callBackManager.addCallBack(packetId,onSearchDeviceCallBack);
                    final byte[] data = SocketPackContentUtil.searchDevice(packetId,searchDeviceConfig);
                    serverSender.sendTcpMsg(ip,port,packetId,data);
                }else {
                    onSearchDeviceCallBack.onFail(ErrCode.SOCKET_ERR,"未连接服务器，Socket错误");
                }
            }else {
                onSearchDeviceCallBack.onFail(ErrCode.SOCKET_ERR,"socket = null");
            }
        }
    }

    /**
     * Wraps one property change in a ControlDevice, so the request is built by
     * SocketPackContentUtil.controlDevice from a ControlDevice rather than from separate id, name
     * and value arguments.
     */
    @Override
    public void controlDevice(String ip, int port, long id, String propertyName, String propertyValue, OnControlCallBack onControlCallBack) {
        if(checkRunning(onControlCallBack)){
            Socket socket = v2LinkManager.getSocketClientByIpAndPort(ip,port);
            if(socket != null){
                if(checkConnect(socket)){
                    int packetId = PacketIdUtil.getNewId();
                    callBackManager.addCallBack(packetId,onControlCallBack);
                    ControlDevice controlDevice = new ControlDevice();
                    controlDevice.setId(id);
                    controlDevice.setPropertyName(propertyName);
                    controlDevice.setValue(propertyValue);
                    final byte[] data = SocketPackContentUtil.controlDevice(packetId,controlDevice);
                    serverSender.sendTcpMsg(ip,port,packetId,data);
                }else if(onControlCallBack != null){
                    onControlCallBack.onFail(ErrCode.SOCKET_ERR,"未连接服务器，Socket错误");
                }
            }else {
                if(onControlCallBack != null){
                    onControlCallBack.onFail(ErrCode.SOCKET_ERR,"socket = null");
                }
            }
        }
    }

    /**
     * One packet id and one callback cover the whole list.
     */
    @Override
    public void controlDevices(String ip, int port, List<ControlDevice> controlDevices, OnControlCallBack onControlCallBack) {
        if(checkRunning(onControlCallBack)){
            Socket socket = v2LinkManager.getSocketClientByIpAndPort(ip,port);
            if(socket != null){
                if(checkConnect(socket)){
                    int packetId = PacketIdUtil.getNewId();
                    callBackManager.addCallBack(packetId,onControlCallBack);
                    final byte[] data = SocketPackContentUtil.controlDevices(packetId,controlDevices);
                    serverSender.sendTcpMsg(ip,port,packetId,data);
                }else if(onControlCallBack != null){
                    onControlCallBack.onFail(ErrCode.SOCKET_ERR,"未连接服务器，Socket错误");
                }
            }else {
                if(onControlCallBack != null){
                    onControlCallBack.onFail(ErrCode.SOCKET_ERR,"socket = null");
                }
            }
        }
    }

    /**
     * Each report method turns its bean into JSON with the shared Gson and broadcasts it through
     * reportContent.
     */
    @Override
    public void reportEventHappenToClients(SocketEventList socketEventList) {
        reportContent(SocketCmd.CMD_EVENT_HAPPEN,GsonUtil.getGson().toJson(socketEventList));
    }

    @Override
    public void reportDeviceChangeToClients(List<ChangeBean> changeBeans) {
        reportContent(SocketCmd.CMD_DEVICE_CHANGE_REPORT,GsonUtil.getGson().toJson(changeBeans));
    }

    @Override
    public void reportRoomChangeToClients(List<ChangeBean> changeBeans) {
        reportContent(SocketCmd.CMD_ROOM_CHANGE_REPORT,GsonUtil.getGson().toJson(changeBeans));
    }

    @Override
    public void reportSceneChangeToClients(List<ChangeBean> changeBeans) {
        reportContent(SocketCmd.CMD_SCENE_CHANGE_REPORT,GsonUtil.getGson().toJson(changeBeans));
    }

    @Override
    public void reportAlarmInfoToClients(AlarmInfoBean alarmInfo) {
        reportContent(SocketCmd.CMD_ALARM_REPORT,GsonUtil.getGson().toJson(alarmInfo));
    }

    /**
     * Only the id is set on the Scene that is serialized.
     */
    @Override
    public void reportSceneExecutedToClients(long sceneId) {
        Scene scene = new Scene();
        scene.setId(sceneId);
        reportContent(SocketCmd.CMD_SCENE_EXECUTED,GsonUtil.getGson().toJson(scene));
    }

    @Override
    public void reportDeviceRegistedToClients(Device device) {
        reportContent(SocketCmd.CMD_DEVICE_REGISTED,GsonUtil.getGson().toJson(device));
    }

    /**
     * Packs the id and the property list into one SocketPropertyList before broadcasting.
     */
    @Override
    public void reportPropertyChangeToClients(final long id, final List<SocketProperty> list) {
        SocketPropertyList socketPropertyList = new SocketPropertyList();
        socketPropertyList.setId(id);
        socketPropertyList.setList(list);
        reportContent(SocketCmd.CMD_PROPERTY_CHANGE,GsonUtil.getGson().toJson(socketPropertyList));
    }

    /**
     * Unlike reportContent, this gives each machine its own packet id, with onControlCallBack
     * registered under each one.
     */
    @Override
    public void syncControlScene(String withoutIp, String sceneName, OnControlCallBack onControlCallBack) {
        if(v2MachineConfig != null && v2MachineConfig.isLogDebug()) Log.d(TAG, "syncControlScene: withoutIp="+withoutIp+"  sceneName="+sceneName);
        if(checkRunning(onControlCallBack)){
            List<Machine> machineList = v2LinkManager.getAliveMachineList();
            for (int i = 0; i < machineList.size(); i++) {
                Machine machine = machineList.get(i);
                // The id is drawn before the skip check, so a skipped machine still uses one up.
                int packetId = PacketIdUtil.getNewId();
                // Only the ip is compared, so every connection from withoutIp is skipped whatever
                // its port, and an empty or null withoutIp skips none; for example, with alive
                // machines at ips A and B and withoutIp A, only B is sent the scene name.
                if(!TextUtils.isEmpty(withoutIp) && withoutIp.equals(machine.getIp())){
                    continue;
                }else {
                    callBackManager.addCallBack(packetId,onControlCallBack);
                    byte[] data = SocketPackContentUtil.syncControlScene(packetId,sceneName);
                    serverSender.sendTcpMsg(machine.getIp(),machine.getPort(),packetId,data);
                }

            }
        }
    }

    @Override
    public List<Machine> getAliveMachineList() {
        return v2LinkManager.getAliveMachineList();
    }

    /**
     * Broadcast helper: packet id -1 and no callback, so nothing waits for a reply; when the
     * server is not running it returns without telling the caller.
     */
    private void reportContent(int cmd,String content) {
        if(v2MachineConfig != null && v2MachineConfig.isLogDebug()) Log.d(TAG, "reportContent: cmd="+cmd+"  content="+content);
        if(isRunning()){
            List<Machine> machineList = v2LinkManager.getAliveMachineList();
            for (int i = 0; i < machineList.size(); i++) {
                Machine machine = machineList.get(i);
                // The packet is rebuilt for each machine from the same cmd and content.
                byte[] data = SocketPackContentUtil.command(-1,cmd,content);
                serverSender.sendTcpMsg(machine.getIp(),machine.getPort(),-1,data);
            }
        }
    }

    /**
     * Reports SOCKET_ERR to the callback, if one is given, and returns false so the caller just
     * stops.
     */
    private boolean checkRunning(BaseCallBack callBack){
        if(!isRunning()){
            if(callBack != null){
                callBack.onFail(ErrCode.SOCKET_ERR,"Socket Server Not Running");
            }
            return false;
        }
        return true;
    }

    /**
     * Socket.isConnected stays true after close once a socket has connected, so this passes for
     * any socket that ever connected.
     */
    private boolean checkConnect(Socket socket){
        if(socket == null){
            return false;
        }
        return socket.isConnected();
    }

    /**
     * Running state comes entirely from the TcpServer.
     */
    @Override
    public boolean isRunning() {
        return tcpServer != null && tcpServer.isRunning();
    }

    /**
     * Replaces the config used for debug logging and for each received packet, and the link
     * manager's gateway server; heartbeat timing stays as it was set in the constructor because
     * the link manager is not rebuilt.
     */
    @Override
    public void setConfig(V2MachineConfig v2MachineConfig) {
        this.v2MachineConfig = v2MachineConfig;
        v2LinkManager.setGatewayServer(v2MachineConfig == null ? null : v2MachineConfig.getGatewayServer());
    }

    /**
     * -1 while not running; otherwise the local port of the server socket.
     */
    @Override
    public int getPort() {
        int port = -1;
        if(isRunning()){
            port = tcpServer.getServerSocket().getLocalPort();
        }
        return port;
    }

    /**
     * Same flow as searchRoom; editType is passed unchanged to SocketPackContentUtil.editRoom.
     */
    @Override
    public void editRoom(String ip, int port, Room room, int editType, OnControlCallBack onControlCallBack) {
        if(checkRunning(onControlCallBack)){
            Socket socket = v2LinkManager.getSocketClientByIpAndPort(ip,port);
            if(socket != null){
                if(checkConnect(socket)){
                    int packetId = PacketIdUtil.getNewId();
                    callBackManager.addCallBack(packetId,onControlCallBack);
                    final byte[] data = SocketPackContentUtil.editRoom(packetId,editType,room);
                    serverSender.sendTcpMsg(ip,port,packetId,data);
                }else if(onControlCallBack != null){
                    onControlCallBack.onFail(ErrCode.SOCKET_ERR,"未连接服务器，Socket错误");
                }
            }else {
                if(onControlCallBack != null){
                    onControlCallBack.onFail(ErrCode.SOCKET_ERR,"socket = null");
                }
            }
        }
    }

    /**
     * Same flow as editRoom, built with SocketPackContentUtil.editDevice.
     */
    @Override
    public void editDevice(String ip, int port, Device device, int editType, OnControlCallBack onControlCallBack) {
        if(checkRunning(onControlCallBack)){
            Socket socket = v2LinkManager.getSocketClientByIpAndPort(ip,port);
            if(socket != null){
                if(checkConnect(socket)){
                    int packetId = PacketIdUtil.getNewId();
                    callBackManager.addCallBack(packetId,onControlCallBack);
                    final byte[] data = SocketPackContentUtil.editDevice(packetId,editType,device);
                    serverSender.sendTcpMsg(ip,port,packetId,data);
                }else if(onControlCallBack != null){
                    onControlCallBack.onFail(ErrCode.SOCKET_ERR,"未连接服务器，Socket错误");
                }
            }else {
                if(onControlCallBack != null){
                    onControlCallBack.onFail(ErrCode.SOCKET_ERR,"socket = null");
                }
            }
        }
    }

    /**
     * Only the link manager is involved; nothing is sent to the peer and isRunning is not checked.
     */
    @Override
    public void disconnectClient(String ip, int port) {
        this.v2LinkManager.removeSocket(ip,port);
    }
}
