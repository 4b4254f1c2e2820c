/*
 * Declares the operations a gateway server offers: queries and edits for rooms, devices, scenes,
 * door-lock keys and water data, control of devices, scenes and the Zigbee network, gateway
 * settings, and handlers for reports that arrive over a socket. Every method returns void. Queries
 * and commands return their results through the callback passed as the last argument. The
 * received* methods instead take the Socket the report came in on, plus a payload bean for alarms,
 * events and property changes.
 */
package com.brirolor.areasdk5000.server;

import com.brirolor.areasdk5000.bean.AlarmInfoBean;
import com.brirolor.areasdk5000.bean.ControlDevice;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.DoorLockKey;
import com.brirolor.areasdk5000.bean.DownloadFile;
import com.brirolor.areasdk5000.bean.GatewaySettingBean;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.areasdk5000.bean.SceneSorted;
import com.brirolor.areasdk5000.bean.SearchDeviceConfig;
import com.brirolor.areasdk5000.bean.SocketEventList;
import com.brirolor.areasdk5000.bean.SocketPropertyList;
import com.brirolor.areasdk5000.bean.SocketWaterData;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.areasdk5000.callback.OnGetDevicesMacsCallBack;
import com.brirolor.areasdk5000.callback.OnGetGatewayInfoCallBack;
import com.brirolor.areasdk5000.callback.OnSearchDeviceCallBack;
import com.brirolor.areasdk5000.callback.OnSearchDoorLockKeyCallBack;
import com.brirolor.areasdk5000.callback.OnSearchRoomCallBack;
import com.brirolor.areasdk5000.callback.OnSearchSceneCallBack;
import com.brirolor.areasdk5000.callback.OnSearchSingleDeviceCallBack;
import com.brirolor.areasdk5000.callback.OnSearchWaterDataCallBack;

import java.net.Socket;
import java.util.List;

public interface GatewayServer {

    /**
     * Takes only the Machine, with no socket, unlike the heartbeat handler below.
     */
    void machineDisconnected(Machine machine);

    void receivedHeartBeat(Socket socket , Machine machine);

    void searchRoomList(OnSearchRoomCallBack onSearchRoomCallBack);

    /**
     * The SearchDeviceConfig is the query; matching devices come back through
     * onSearchDeviceCallBack.
     */
    void searchDeviceList(SearchDeviceConfig searchDeviceConfig ,OnSearchDeviceCallBack onSearchDeviceCallBack );

    void controlDevice(ControlDevice controlDevice , OnControlCallBack onControlCallBack);

    /**
     * Batch form of controlDevice: the whole list shares one callback.
     */
    void controlMultiDevice(List<ControlDevice> controlDevices, OnControlCallBack onControlCallBack);

    /**
     * The device, room and scene change handlers receive only the socket, with no change payload,
     * unlike the alarm, event and property handlers.
     */
    void receivedDeviceChangeReport(Socket socket);

    void receivedRoomChangeReport(Socket socket);

    void receivedSceneChangeReport(Socket socket);

    void sortScenes(List<SceneSorted> sceneSortedList , OnControlCallBack onControlCallBack);

    void receivedAlarmHappened(Socket socket, AlarmInfoBean alarmInfo);

    void receivedDeviceEventHappened(Socket socket, SocketEventList eventList);

    void getGatewayInfo(OnGetGatewayInfoCallBack gatewayInfoCallBack);

    void receivedPropertyChange(Socket socket ,SocketPropertyList socketPropertyList);

    void getDevicesMacs(Room room, OnGetDevicesMacsCallBack onGetDevicesMacsCallBack);

    /**
     * Scenes are addressed here by name, with the requesting peer's ip; controlScene addresses
     * them by numeric id instead.
     */
    void syncControlScene(String sceneName, String sourceIp, OnControlCallBack onControlCallBack);

    void searchSceneList(OnSearchSceneCallBack onSearchSceneCallBack);

    void controlScene(long sceneId,OnControlCallBack onControlCallBack);

    void searchSingleDevice(long id,String deviceMac, OnSearchSingleDeviceCallBack onSearchSingleDeviceCallBack);

    void setMultiControl(long id ,List<Integer> multiControl, OnControlCallBack onControlCallBack);

    void setDeviceCount(long id,int count, OnControlCallBack onControlCallBack);

    void downloadFile(Socket socket,DownloadFile downloadFile);

    /**
     * Each edit call here, and those for devices, scenes and door-lock keys, takes an int request
     * type; the interface gives no meaning to its values.
     */
    void editRoom(Room room,int reqType, OnControlCallBack onControlCallBack);
    void editDevice(Device device, int reqType, OnControlCallBack onControlCallBack);
    void controlZigbeeNet(int gatewayId, long actionId, int sonCmd, OnControlCallBack onControlCallBack);
    void editScene(Scene scene, int requestType, OnControlCallBack onControlCallBack);

    void setDeviceId(Device device, OnControlCallBack onControlCallBack);

    void setGateway(GatewaySettingBean gatewaySettingBean, OnControlCallBack onControlCallBack);

    void searchDoorLockKey(long id,String deviceMac, OnSearchDoorLockKeyCallBack searchDoorLockKeyCallBack);

    /**
     * A final modifier on an interface parameter does not bind implementations, which may declare
     * the parameter without it.
     */
    void editDoorLockKey(final DoorLockKey doorLockKey, int requestType, OnControlCallBack onControlCallBack);

    void searchWater(SocketWaterData searchSocketWaterData, OnSearchWaterDataCallBack onSearchWaterDataCallBack);
}
