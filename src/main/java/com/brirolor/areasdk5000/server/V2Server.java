/*
 * Declares a TCP server that peers connect to. Requests go to one connected peer, addressed by ip
 * and port. Reports are pushed to every live peer. start opens the server, isRunning and getPort
 * report its state, and stop closes it; in V2ServerImpl, each request fails through its callback
 * while the server is not running.
 */
package com.brirolor.areasdk5000.server;

import com.brirolor.areasdk5000.bean.AlarmInfoBean;
import com.brirolor.areasdk5000.bean.ChangeBean;
import com.brirolor.areasdk5000.bean.ControlDevice;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.bean.SearchDeviceConfig;
import com.brirolor.areasdk5000.bean.SocketEventList;
import com.brirolor.areasdk5000.bean.SocketProperty;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.areasdk5000.callback.OnSearchDeviceCallBack;
import com.brirolor.areasdk5000.callback.OnSearchRoomCallBack;
import com.brirolor.areasdk5000.config.V2MachineConfig;

import java.util.List;

public interface V2Server {

    void start();//开启服务

    /**
     * Binds to the given local port; the no-argument start leaves the port to the underlying
     * server.
     */
    void start(int localPort);//开启服务

    void stop();//结束服务

    void setConfig(V2MachineConfig machineConfig);

    /**
     * In V2ServerImpl this is -1 while the server is not running.
     */
    int getPort();//获取端口

    /**
     * ip and port name a peer already connected to this server; the request goes out over that
     * peer's tracked socket.
     */
    void searchRoom(String ip, int port, OnSearchRoomCallBack onSearchRoomCallBack);

    void searchDevice(String ip, int port, SearchDeviceConfig searchDeviceConfig, OnSearchDeviceCallBack onSearchDeviceCallBack);

    void controlDevices(String ip, int port, List<ControlDevice> controlDevices, OnControlCallBack onControlCallBack);

    void controlDevice(String ip, int port, long id, String propertyName, String propertyValue, OnControlCallBack onControlCallBack);

    //=============================上报相关=====================================

    /**
     * 主动上报 消息
     * @param socketEventList
     */
    void reportEventHappenToClients(SocketEventList socketEventList);

    /**
     * 上报设备信息变更
     * @param changeBeans
     */
    void reportDeviceChangeToClients(List<ChangeBean> changeBeans);

    /**
     * 上报Room变更
     * @param changeBeans
     */
    void reportRoomChangeToClients(List<ChangeBean> changeBeans);

    /**
     * 上报Scene变更
     * @param changeBeans
     */
    void reportSceneChangeToClients(List<ChangeBean> changeBeans);

    void editRoom( String gatewayServerIp,  int gatewayServerPort,  Room room, int request , OnControlCallBack onControlCallBack);

    void editDevice( String gatewayServerIp,  int gatewayServerPort,  Device device, int request , OnControlCallBack onControlCallBack);

    void reportAlarmInfoToClients(AlarmInfoBean alarmInfo);

    /**
     * 上报Scene被执行
     * @param sceneId
     */
    void reportSceneExecutedToClients(long sceneId);

    void reportPropertyChangeToClients(long id,List<SocketProperty> list);

    /**
     * Drops the tracked link to the peer at clientIp and clientPort.
     */
    void disconnectClient(String clientIp ,int clientPort);

    void reportDeviceRegistedToClients(Device device);

    /**
     * withoutIp names a peer ip to leave out; every other live peer is asked to run the scene
     * called sceneName.
     */
    void syncControlScene(String withoutIp, String sceneName, OnControlCallBack onControlCallBack);

    boolean isRunning();

    List<Machine> getAliveMachineList();
}
