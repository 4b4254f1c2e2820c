/*
 * Declares the SDK's client API: connecting and disconnecting, querying devices, rooms, scenes and
 * door-lock keys, editing and controlling them, and sending reports. Request methods return void
 * and take a callback parameter, so their results come back through it. Only the connection
 * getters return a value directly. Push notifications arrive through listeners registered with the
 * set and add/remove methods, whose types match the listener slots kept by CallBackManager. The
 * report methods take no callback.
 */
package com.brirolor.areasdk5000.client;

import com.brirolor.areasdk5000.bean.AlarmInfoBean;
import com.brirolor.areasdk5000.bean.ChangeBean;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.DoorLockKey;
import com.brirolor.areasdk5000.bean.DownloadFile;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.areasdk5000.bean.SceneSorted;
import com.brirolor.areasdk5000.bean.SearchDeviceConfig;
import com.brirolor.areasdk5000.bean.SocketEventList;
import com.brirolor.areasdk5000.bean.SocketProperty;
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
import com.brirolor.libtcp.callback.OnConnectCallBack;
import com.brirolor.libtcp.callback.TcpClientStatusListener;

import java.util.List;

/**
 * All methods are abstract, so an implementation decides threading and when callbacks fire.
 */
public interface V2Client {

    /**
     * 指定中心台连接网关
     */
    void connect(String host, int port, OnConnectCallBack onConnectCallBack);

    /**
     * 检测缓存的中心台尝试连接
     */
    void checkAutoConnectLastServer(long delayTime, OnConnectCallBack onConnectCallBack);

    /**
     * 获取连接的地址
     */
    String getConnectServerIp();

    /**
     * Counterpart of getConnectServerIp. Both answer synchronously with no callback.
     */
    int getConnectServerPort();

    /**
     * A synchronous check, alongside the TcpClientStatusListener registered below for being told
     * about status changes.
     */
    boolean isConnected();

    void setConnectStatusChangeListener(TcpClientStatusListener listener);

    void disconnect();

    /**
     * Overload of disconnect that takes a boolean named delete, which the no-argument form lacks.
     */
    void disconnect(boolean delete);

    /**
     * Gateway info is not returned; it is delivered to the OnGetGatewayInfoCallBack.
     */
    void getGatewayInfo(OnGetGatewayInfoCallBack onGetGatewayInfoCallBack);

    /**
     * @param gateway 网关地址，示例(tcp://192.168.5.5:9002)
     */
    void setGateway(boolean needVerify, String gateway, OnControlCallBack onControlCallBack);

    /**
     * 查询
     */
    void searchSingleDevice(String mac, OnSearchSingleDeviceCallBack onSearchSingleDeviceCallBack);

    /**
     * Same single-device query as the MAC-based overload, with the device picked by a long groupId
     * instead.
     */
    void searchSingleDevice(long groupId, OnSearchSingleDeviceCallBack onSearchSingleDeviceCallBack);

    void searchDevice(SearchDeviceConfig searchDeviceConfig, OnSearchDeviceCallBack onSearchDeviceCallBack);

    void searchRoom(OnSearchRoomCallBack onSearchRoomCallBack);

    void searchScene(OnSearchSceneCallBack onSearchSceneCallBack);

    /**
     * Door-lock keys and device MACs are looked up by the same long groupId key used for the
     * single-device query.
     */
    void searchDoorLockKey(long groupId, OnSearchDoorLockKeyCallBack onSearchDoorLockKeyCallBack);

    void getDevicesMacs(long groupId, OnGetDevicesMacsCallBack onGetDevicesMacsCallBack);

    /**
     * Each edit method takes the object to change, an int operateCode choosing the operation, and
     * an OnControlCallBack for the outcome.
     */
    void editRoom(Room room, int operateCode, OnControlCallBack listener);

    void editDevice(Device device, int operateCode, OnControlCallBack listener);

    void editScene(Scene scene, int operateCode, OnControlCallBack listener);

    void editDoorLockKeyLabel(DoorLockKey doorLockKey, int operateCode, OnControlCallBack listener);

    /**
     * Picks the scene by name, whereas controlScene picks it by an int id.
     */
    void syncControlScene(String sceneName, OnControlCallBack listener);

    /**
     * 设置SOCKET配置
     */
    void setConfig(V2MachineConfig v2MachineConfig);

    /**
     * Property and value are both passed as strings. The overload below adds a long time argument.
     */
    void controlDevice(long deviceId, String property, String value, OnControlCallBack onControlCallBack);

    void controlDevice(long deviceId, String property, String value, long time, OnControlCallBack onControlCallBack);

    void controlScene(int sceneId, OnControlCallBack onControlCallBack);

    /**
     * Takes the whole ordering as one list of SceneSorted in a single call.
     */
    void sortScenes(List<SceneSorted> scenes, OnControlCallBack onControlCallBack);

    /**
     * These setters hold one listener each, while property-change listeners are added and removed
     * individually, so several can be registered at once.
     */
    void setDeviceRegistedListener(OnDeviceRegistedListener onDeviceRegistedListener);

    void setOnAlarmReportListener(OnAlarmReportListener onAlarmReportListener);

    void setOnDeviceEventReportListener(OnDeviceEventReportListener onDeviceEventReportListener);

    void addOnPropertyChangeReportListener(OnPropertyChangeReportListener onPropertyChangeReportListener);

    void removeOnPropertyChangeReportListener(OnPropertyChangeReportListener onPropertyChangeReportListener);

    void setOnDeviceChangeListener(OnChangeListener mOnDeviceChangeListener);

    void setOnRoomChangeListener(OnChangeListener mOnRoomChangeListener);

    void setOnSceneChangeListener(OnChangeListener mOnSceneChangeListener);

    /**
     * The group is addressed by a long groupId and the count is an int.
     */
    void setDeviceCount(long groupId, int count, OnControlCallBack onControlCallBack);

    void operateZigbeeStatus(int operateStatus, long roomId, OnControlCallBack onControlCallBack);

    /**
     * The old id is a long while the new id is passed as a String.
     */
    void setDeviceId(long oldId, String newId, OnControlCallBack onControlCallBack);

    /**
     * 主动上报报警消息
     */
    void reportAlarmInfo(AlarmInfoBean alarm);

    /**
     * 主动上报设备变化消息
     */
    void reportDeviceChange(List<ChangeBean> changeBeans);

    /**
     * 主动上报场景变化消息
     */
    void reportSceneChange(List<ChangeBean> changeBeans);

    /**
     * Takes the same id and integer sub-device list that MultiControlBean holds.
     */
    void setMultiControl(long id, List<Integer> ids, OnControlCallBack onControlCallBack);

    /**
     * 主动上报房间变化消息
     */
    void reportRoomChange(List<ChangeBean> changeBeans);

    /**
     * The outcome of the download request comes back through the OnControlCallBack.
     */
    void downloadFile(DownloadFile downloadFile,OnControlCallBack onControlCallBack);

    /**
     * 转发设备属性变化报告
     */
    void reportPropertyChangeToClients(long groupId, List<SocketProperty> socketPropertyList);

    /**
     * 转发设备事件报告
     */
    void reportEventHappenToClients(SocketEventList socketEventList);
}
