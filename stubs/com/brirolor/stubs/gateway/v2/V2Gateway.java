/*
 * Stand-in for the V2 smart-home gateway on the LAN (the hardware that the app's V2 SDK talks to).
 * It runs the SDK's own gateway side (V2ServerImpl, RequestMsgDeal, V2LinkManager) on this machine
 * over an in-memory model of rooms, devices, scenes and door-lock keys, answers UDP searches with
 * its Machine, and pushes each change of its state to the linked clients. The stand-in backend hands
 * the cloud's controls of a gateway with this number on to it (control). In hotspot mode
 * (forgetWifi) it answers searches only once a client has handed it a Wi-Fi name and password (55).
 */
package com.brirolor.stubs.gateway.v2;

import com.brirolor.areasdk5000.bean.AlarmInfoBean;
import com.brirolor.areasdk5000.bean.ChangeBean;
import com.brirolor.areasdk5000.bean.ControlDevice;
import com.brirolor.areasdk5000.bean.DevAttribute;
import com.brirolor.areasdk5000.bean.Device;
import com.brirolor.areasdk5000.bean.DeviceEvent;
import com.brirolor.areasdk5000.bean.DeviceInfo;
import com.brirolor.areasdk5000.bean.Display;
import com.brirolor.areasdk5000.bean.DoorLockKey;
import com.brirolor.areasdk5000.bean.DownloadFile;
import com.brirolor.areasdk5000.bean.GatewaySettingBean;
import com.brirolor.areasdk5000.bean.Machine;
import com.brirolor.areasdk5000.bean.Room;
import com.brirolor.areasdk5000.bean.Scene;
import com.brirolor.areasdk5000.bean.SceneSorted;
import com.brirolor.areasdk5000.bean.SearchDeviceConfig;
import com.brirolor.areasdk5000.bean.SocketEventList;
import com.brirolor.areasdk5000.bean.SocketProperty;
import com.brirolor.areasdk5000.bean.SocketPropertyList;
import com.brirolor.areasdk5000.bean.SocketWaterData;
import com.brirolor.areasdk5000.bean.scene.DeviceAction;
import com.brirolor.areasdk5000.bean.scene.SceneAction;
import com.brirolor.areasdk5000.callback.CallBackManager;
import com.brirolor.areasdk5000.callback.OnControlCallBack;
import com.brirolor.areasdk5000.callback.OnGetDevicesMacsCallBack;
import com.brirolor.areasdk5000.callback.OnGetGatewayInfoCallBack;
import com.brirolor.areasdk5000.callback.OnSearchDeviceCallBack;
import com.brirolor.areasdk5000.callback.OnSearchDoorLockKeyCallBack;
import com.brirolor.areasdk5000.callback.OnSearchRoomCallBack;
import com.brirolor.areasdk5000.callback.OnSearchSceneCallBack;
import com.brirolor.areasdk5000.callback.OnSearchSingleDeviceCallBack;
import com.brirolor.areasdk5000.callback.OnSearchWaterDataCallBack;
import com.brirolor.areasdk5000.config.V2MachineConfig;
import com.brirolor.areasdk5000.enums.ChangeType;
import com.brirolor.areasdk5000.enums.SocketCmd;
import com.brirolor.areasdk5000.enums.UseType;
import com.brirolor.areasdk5000.resolver.V2PackResolver;
import com.brirolor.areasdk5000.server.GatewayServer;
import com.brirolor.areasdk5000.server.V2ServerImpl;
import com.brirolor.code.utils.GsonUtil;
import com.brirolor.areasdk5000.util.SocketPackContentUtil;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;

public class V2Gateway implements GatewayServer {
    private static final int FAIL = 1;
    /** An edit's operate: 0 add, 1 edit, 2 delete. */
    private static final int ADD = 0, EDIT = 1, DELETE = 2;
    /** The zigbee operate: 1 opens the network of a room for pairing, 2 closes it. */
    private static final int ZIGBEE_OPEN = 1, ZIGBEE_CLOSE = 2;
    /** The gateways running in this process, by number: the stand-in cloud hands its controls on to them. */
    private static final Map<String, V2Gateway> LINKED = new ConcurrentHashMap<>();
    /** The shown names of the attributes that the gateway's devices have. */
    private static final Map<String, String> NAMES = new HashMap<>();

    static {
        NAMES.put("switch", "开关");
        NAMES.put("brightness", "亮度");
        NAMES.put("position", "位置");
        NAMES.put("alarm", "报警");
    }

    private final String host;
    private final Machine self = new Machine();
    private final V2ServerImpl v2Server;
    private final long heartBeatTime;
    private DatagramSocket udpSocket;
    /** The Wi-Fi that a client handed the gateway; it answers searches only while on the LAN. */
    private volatile String ssid, psk;
    private volatile boolean onLan = true;
    private Timer sweeper;

    private final List<Room> rooms = new ArrayList<>();
    private final List<Device> devices = new ArrayList<>();
    private final List<Scene> scenes = new ArrayList<>();
    private final List<DoorLockKey> keys = new ArrayList<>();
    /** Paired devices that no edit has confirmed yet. */
    private final Set<Long> tempDevices = new HashSet<>();
    /** New ids start above the demo cloud devices (101...) of the same gateway number, which the backend would otherwise hand on here. */
    private long nextId = 1000;
    private int pairedCount;

    /**
     * @param heartBeatTime a client that sent no heartbeat for heartBeatTime × lostCount ms is
     *                      dropped, checked every heartBeatTime ms
     */
    public V2Gateway(String host, String number, long heartBeatTime, int lostCount) {
        this.host = host;
        this.heartBeatTime = heartBeatTime;
        self.setNumber(number);
        self.setHardCode("HC-" + number);
        self.setModel("V2-GW");
        self.setVendor("stand-in");
        self.setGateway(true);
        V2MachineConfig config = new V2MachineConfig.SocketConfigBuilder()
                .useType(UseType.SERVER)
                .gatewayServer(this)
                .heartBeat(heartBeatTime, lostCount)
                .number(number)
                .build();
        v2Server = new V2ServerImpl(new CallBackManager(), config);
        seed();
    }

    private void seed() {
        rooms.add(room(1, "客厅"));
        rooms.add(room(2, "卧室"));
        Device light = device(1, "00:00:01", "客厅灯", 1, 1, 1);
        light.getProperties().add(attribute("switch", "false", 1));
        light.getProperties().add(attribute("brightness", "50", 2));
        Device curtain = device(2, "00:00:02", "窗帘", 6, 6, 2);
        curtain.getProperties().add(attribute("position", "0", 2));
        Device sensor = device(3, "00:00:03", "门磁", 9, 9, 1);
        sensor.getProperties().add(attribute("alarm", "0", 1));
        DeviceEvent event = new DeviceEvent();
        event.setDevID("3");
        event.setName("alarm");
        sensor.getEvents().add(event);
        Device lock = device(4, "00:00:04", "门锁", 11, 11, 1);
        DoorLockKey key = new DoorLockKey();
        key.setId(1);
        key.setDeviceId(4);
        key.setLabel("指纹1");
        keys.add(key);
        devices.add(light);
        devices.add(curtain);
        devices.add(sensor);
        devices.add(lock);
        Device irBlaster = device(5, "00:00:05", "红外宝", 84, 84, 1);
        irBlaster.getProperties().add(attribute("configSubDevice", "", 3));
        devices.add(irBlaster);
        Device multipurpose = device(6, "00:00:06", "多功能控制器", 88, 88, 1);
        multipurpose.getProperties().add(attribute("configSubDevice", "", 3));
        multipurpose.getProperties().add(attribute("supChildDevice", "10|35", 3));
        devices.add(multipurpose);
    }

    /** Adds a scene that sets the living-room light (device 1) to the given switch value. */
    public synchronized void addScene(String name, String lightSwitch) {
        DeviceAction action = new DeviceAction();
        action.setPath("/switch");
        action.setValue(lightSwitch);
        SceneAction sceneAction = new SceneAction();
        sceneAction.setType(2);
        sceneAction.setTargetId("1");
        sceneAction.setAction(action);
        Scene scene = new Scene();
        scene.setId(nextId++);
        scene.setName(name);
        scene.setActions(new ArrayList<>(Collections.singletonList(sceneAction)));
        scenes.add(scene);
    }

    /**
     * Adds a device that joined before, with one property; the backend lists a gateway's devices
     * under these same ids.
     */
    public synchronized void addDevice(long id, String name, int classify, long roomId, String property, String value) {
        Device device = device(id, String.format("00:02:%02d", devices.size()), name, classify, classify, roomId);
        device.getProperties().add(attribute(property, value, 1));
        devices.add(device);
    }

    /** A device's own change (its button pressed, a sensor tripped), set and pushed to the linked clients. */
    public String changeProperty(long id, String name, String value) {
        return setProperty(id, name, value);
    }

    private static Room room(long id, String name) {
        Room room = new Room();
        room.setId(id);
        room.setRoomName(name);
        return room;
    }

    private static Device device(long id, String mac, String name, int devType, int classify, long roomId) {
        Device device = new Device();
        device.setId(id);
        device.setDevice_id(mac);
        device.setDevName(name);
        device.setDevType(devType);
        device.setClassify(classify);
        device.setRoomID(roomId);
        device.setProperties(new ArrayList<DevAttribute>());
        device.setEvents(new ArrayList<DeviceEvent>());
        return device;
    }

    private static DevAttribute attribute(String name, String value, int type) {
        DevAttribute attribute = new DevAttribute();
        attribute.setName(name);
        attribute.setValue(value);
        attribute.setType(type);
        // a gateway's attribute carries its shown name, as the scene page reads it
        Display display = new Display();
        display.setZh(NAMES.containsKey(name) ? NAMES.get(name) : name);
        display.setEn(name);
        attribute.setDisplay(display);
        return attribute;
    }

    /**
     * Starts the TCP side on tcpPort and the UDP search answer on udpPort (0: free ports) and
     * waits until both listen.
     */
    public void start(int tcpPort, int udpPort) throws IOException, InterruptedException {
        v2Server.start(tcpPort);
        long deadline = System.currentTimeMillis() + 5000;
        while (!v2Server.isRunning()) {
            if (System.currentTimeMillis() > deadline) {
                throw new IOException("V2 gateway did not start on port " + tcpPort);
            }
            Thread.sleep(20);
        }
        self.setIp(host);
        self.setPort(v2Server.getPort());
        udpSocket = new DatagramSocket(new InetSocketAddress(InetAddress.getByName(host), udpPort));
        Thread udpThread = new Thread(new Runnable() {
            @Override
            public void run() {
                answerSearches();
            }
        }, "v2-gateway-udp");
        udpThread.setDaemon(true);
        udpThread.start();
        sweeper = new Timer("v2-gateway-heartbeat", true);
        sweeper.schedule(new TimerTask() {
            @Override
            public void run() {
                // drops the clients whose heartbeat is lost, closing their links
                v2Server.getAliveMachineList();
            }
        }, heartBeatTime, heartBeatTime);
        LINKED.put(self.getNumber(), this);
    }

    /** the gateway with this number that runs in this process, or null */
    public static V2Gateway linked(String number) {
        return LINKED.get(number);
    }

    /** whether this gateway holds the device with this id */
    public synchronized boolean holds(long id) {
        return findDevice(id, null) != null;
    }

    public void stop() {
        LINKED.remove(self.getNumber(), this);
        if (sweeper != null) {
            sweeper.cancel();
        }
        if (udpSocket != null) {
            udpSocket.close();
        }
        v2Server.stop();
    }

    public int getTcpPort() {
        return v2Server.getPort();
    }

    public int getUdpPort() {
        return udpSocket.getLocalPort();
    }

    public List<Machine> getLinkedClients() {
        return v2Server.getAliveMachineList();
    }

    private void answerSearches() {
        byte[] buffer = new byte[64 * 1024];
        while (!udpSocket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                udpSocket.receive(packet);
            } catch (IOException e) {
                return;
            }
            V2PackResolver.Pack pack = V2PackResolver.resolve(packet.getData(), packet.getLength());
            if (pack != null && pack.cmd == SocketCmd.CMD_COFIGURE_NETWORK) {
                joinWifi(GsonUtil.getGson().fromJson(pack.content, JsonObject.class));
            }
            if (pack == null || pack.cmd != SocketCmd.CMD_SEARCH_MACHINE || !onLan) {
                continue;
            }
            byte[] answer = SocketPackContentUtil.command(pack.packetId, SocketCmd.CMD_SEARCH_MACHINE_BACK, GsonUtil.getGson().toJson(self));
            try {
                udpSocket.send(new DatagramPacket(answer, answer.length, packet.getSocketAddress()));
            } catch (IOException e) {
                System.out.println("V2Gateway: search answer failed: " + e.getMessage());
            }
        }
    }

    /** Back in hotspot mode, as after a reset: searches go unanswered until a client hands it a Wi-Fi (55). */
    public void forgetWifi() {
        onLan = false;
    }

    private void joinWifi(JsonObject network) {
        psk = network.get("psk").getAsString();
        ssid = network.get("ssid").getAsString();
        onLan = true;
        System.out.println("V2Gateway: joined Wi-Fi " + ssid);
    }

    public String getSsid() {
        return ssid;
    }

    public String getPsk() {
        return psk;
    }

    private Device findDevice(long id, String mac) {
        for (Device device : devices) {
            if (device.getId() == id || (mac != null && mac.equals(device.getDevice_id()))) {
                return device;
            }
        }
        return null;
    }

    private Room findRoom(long id) {
        for (Room room : rooms) {
            if (room.getId() == id) {
                return room;
            }
        }
        return null;
    }

    private Scene findScene(long id, String name) {
        for (Scene scene : scenes) {
            if (scene.getId() == id || (name != null && name.equals(scene.getName()))) {
                return scene;
            }
        }
        return null;
    }

    private static String property(Device device, String name) {
        for (DevAttribute attribute : device.getProperties()) {
            if (attribute.getName().equals(name)) {
                return attribute.getValue();
            }
        }
        return null;
    }

    private static List<ChangeBean> change(int type, long id) {
        ChangeBean changeBean = new ChangeBean();
        changeBean.setType(type);
        changeBean.setId(id);
        return Collections.singletonList(changeBean);
    }

    /**
     * Sets a property and pushes the change (13); an event of that property that is raised (value
     * 1) is pushed too (17), and on an alarm device also as an alarm (11).
     */
    private synchronized String setProperty(long id, String name, String value) {
        Device device = findDevice(id, null);
        if (device == null) {
            return "设备不存在";
        }
        DevAttribute target = null;
        for (DevAttribute attribute : device.getProperties()) {
            if (attribute.getName().equals(name)) {
                target = attribute;
            }
        }
        if (target == null) {
            return "属性不存在";
        }
        target.setValue(value);
        SocketProperty socketProperty = new SocketProperty();
        socketProperty.setName(name);
        socketProperty.setValue(value);
        v2Server.reportPropertyChangeToClients(id, Collections.singletonList(socketProperty));
        for (DeviceEvent event : device.getEvents()) {
            if (event.getName().equals(name) && "1".equals(value)) {
                SocketEventList eventList = new SocketEventList();
                eventList.setId(id);
                eventList.setList(Collections.singletonList(name));
                v2Server.reportEventHappenToClients(eventList);
                if (device.getClassify() == 9) {
                    AlarmInfoBean alarm = new AlarmInfoBean();
                    alarm.setId(id);
                    alarm.setName(device.getDevName());
                    alarm.setContent(name);
                    alarm.setTime(System.currentTimeMillis());
                    v2Server.reportAlarmInfoToClients(alarm);
                }
            }
        }
        return null;
    }

    private static void done(String error, OnControlCallBack callBack) {
        if (error == null) {
            callBack.onSuccess();
        } else {
            callBack.onFail(FAIL, error);
        }
    }

    /**
     * Runs a scene's device actions (path /property, value) and pushes that it ran (16).
     */
    private synchronized String runScene(Scene scene) {
        if (scene == null) {
            return "场景不存在";
        }
        if (scene.getActions() != null) {
            for (SceneAction action : scene.getActions()) {
                if (action.getAction() == null || action.getAction().getPath() == null || action.getTargetId() == null) {
                    continue;
                }
                String error = setProperty(Long.parseLong(action.getTargetId()), action.getAction().getPath().substring(1), action.getAction().getValue());
                if (error != null) {
                    return error;
                }
            }
        }
        v2Server.reportSceneExecutedToClients(scene.getId());
        return null;
    }

    @Override
    public void machineDisconnected(Machine machine) {
        System.out.println("V2Gateway: client left " + machine.getIp() + ":" + machine.getPort());
    }

    @Override
    public void receivedHeartBeat(Socket socket, Machine machine) {
    }

    @Override
    public synchronized void searchRoomList(OnSearchRoomCallBack callBack) {
        callBack.onSuccess(new ArrayList<>(rooms));
    }

    @Override
    public synchronized void searchDeviceList(SearchDeviceConfig config, OnSearchDeviceCallBack callBack) {
        List<Device> result = new ArrayList<>();
        for (Device device : devices) {
            String mainDeviceId = property(device, "mainDeviceId");
            if ((!config.isWithTempDevice() && tempDevices.contains(device.getId()))
                    || (!config.isWithNeedSetCountDevice() && device.isNeedSetCount())
                    || (!config.isWithFromDevice() && mainDeviceId != null && !mainDeviceId.isEmpty())) {
                continue;
            }
            result.add(device);
        }
        callBack.onSuccess(result);
    }

    @Override
    public void controlDevice(ControlDevice controlDevice, OnControlCallBack callBack) {
        try {
            control(controlDevice.getId(), controlDevice.getPropertyName(), controlDevice.getValue());
            callBack.onSuccess();
        } catch (IllegalArgumentException e) {
            callBack.onFail(FAIL, e.getMessage());
        }
    }

    /**
     * Sets a property and gives the answer, or throws the error. configSubDevice adds ("0|count|type")
     * or deletes ("1|id|type") a sub-device of an IR blaster or multipurpose controller; keySetting
     * on an IR blaster's sub-remote learns a key ("1|key", at once, as when the remote's key is
     * pressed to it), stops learning ("2|key") or deletes a key ("3|key", -1 all), kept in its
     * getLearnedKey ("key|key...").
     */
    public synchronized String control(long id, String name, String value) {
        Device device = findDevice(id, null);
        String[] parts = value == null ? new String[0] : value.split("\\|");
        if (device != null && name.equals("configSubDevice") && parts.length == 3 && property(device, name) != null) {
            Device sub;
            if (parts[0].equals("0")) {
                long subId = nextId++;
                sub = device(subId, String.format("00:02:%02d", subId), "子设备" + subId, Integer.parseInt(parts[2]), Integer.parseInt(parts[2]), device.getRoomID());
                sub.getProperties().add(attribute("parentDeviceId", String.valueOf(id), 3));
                if (device.getDevType() == 84) {
                    sub.getProperties().add(attribute("getLearnedKey", "", 3));
                }
                devices.add(sub);
            } else {
                sub = findDevice(Long.parseLong(parts[1]), null);
                if (sub == null || !String.valueOf(id).equals(property(sub, "parentDeviceId"))) {
                    throw new IllegalArgumentException("设备不存在");
                }
                devices.remove(sub);
            }
            v2Server.reportDeviceChangeToClients(change(parts[0].equals("0") ? ChangeType.ADDED : ChangeType.DELETED, sub.getId()));
            return value;
        }
        if (device != null && name.equals("getLearnedKey") && property(device, name) != null) {
            return property(device, name);
        }
        String error;
        if (device != null && name.equals("keySetting") && parts.length == 2 && property(device, "getLearnedKey") != null) {
            List<String> keys = new ArrayList<>();
            for (String key : property(device, "getLearnedKey").split("\\|")) {
                if (!key.isEmpty() && !(parts[0].equals("3") && (key.equals(parts[1]) || parts[1].equals("-1")))) {
                    keys.add(key);
                }
            }
            if (parts[0].equals("1") && !keys.contains(parts[1])) {
                keys.add(parts[1]);
            }
            error = setProperty(id, "getLearnedKey", String.join("|", keys));
        } else {
            error = setProperty(id, name, value);
        }
        if (error != null) {
            throw new IllegalArgumentException(error);
        }
        return value;
    }

    @Override
    public synchronized void controlMultiDevice(List<ControlDevice> controlDevices, OnControlCallBack callBack) {
        for (ControlDevice controlDevice : controlDevices) {
            String error = setProperty(controlDevice.getId(), controlDevice.getPropertyName(), controlDevice.getValue());
            if (error != null) {
                callBack.onFail(FAIL, error);
                return;
            }
        }
        callBack.onSuccess();
    }

    @Override
    public void receivedDeviceChangeReport(Socket socket) {
    }

    @Override
    public void receivedRoomChangeReport(Socket socket) {
    }

    @Override
    public void receivedSceneChangeReport(Socket socket) {
    }

    /**
     * Orders the scenes by the sorts given; scenes left out keep their order after them.
     */
    @Override
    public synchronized void sortScenes(List<SceneSorted> sceneSortedList, OnControlCallBack callBack) {
        final Map<Long, Integer> sorts = new HashMap<>();
        for (SceneSorted sceneSorted : sceneSortedList == null ? Collections.<SceneSorted>emptyList() : sceneSortedList) {
            if (findScene(sceneSorted.getId(), null) == null) {
                callBack.onFail(FAIL, "场景不存在");
                return;
            }
            sorts.put(sceneSorted.getId(), sceneSorted.getSort());
        }
        Collections.sort(scenes, new Comparator<Scene>() {
            @Override
            public int compare(Scene a, Scene b) {
                Integer sortA = sorts.get(a.getId()), sortB = sorts.get(b.getId());
                return Integer.compare(sortA == null ? Integer.MAX_VALUE : sortA, sortB == null ? Integer.MAX_VALUE : sortB);
            }
        });
        callBack.onSuccess();
    }

    @Override
    public void receivedAlarmHappened(Socket socket, AlarmInfoBean alarmInfo) {
    }

    @Override
    public void receivedDeviceEventHappened(Socket socket, SocketEventList eventList) {
    }

    @Override
    public void getGatewayInfo(OnGetGatewayInfoCallBack callBack) {
        callBack.onSuccess(self);
    }

    @Override
    public void receivedPropertyChange(Socket socket, SocketPropertyList socketPropertyList) {
    }

    @Override
    public synchronized void getDevicesMacs(Room room, OnGetDevicesMacsCallBack callBack) {
        List<DeviceInfo> infos = new ArrayList<>();
        for (Device device : devices) {
            if (room.getId() == 0 || device.getRoomID() == room.getId()) {
                DeviceInfo info = new DeviceInfo();
                info.setId(device.getId());
                info.setMac(device.getDevice_id());
                infos.add(info);
            }
        }
        callBack.onSuccess(infos);
    }

    @Override
    public void syncControlScene(String sceneName, String fromIp, OnControlCallBack callBack) {
        done(runScene(findScene(-1, sceneName)), callBack);
    }

    @Override
    public synchronized void searchSceneList(OnSearchSceneCallBack callBack) {
        callBack.onSuccess(new ArrayList<>(scenes));
    }

    @Override
    public void controlScene(long sceneId, OnControlCallBack callBack) {
        done(runScene(findScene(sceneId, null)), callBack);
    }

    @Override
    public synchronized void searchSingleDevice(long id, String deviceMac, OnSearchSingleDeviceCallBack callBack) {
        Device device = findDevice(id, deviceMac);
        if (device == null) {
            callBack.onFail(FAIL, "设备不存在");
        } else {
            callBack.onSuccess(device);
        }
    }

    @Override
    public synchronized void setMultiControl(long id, List<Integer> multiControl, OnControlCallBack callBack) {
        Device device = findDevice(id, null);
        if (device == null) {
            callBack.onFail(FAIL, "设备不存在");
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (Integer subId : multiControl == null ? Collections.<Integer>emptyList() : multiControl) {
            ids.append(ids.length() == 0 ? "" : "|").append(subId);
        }
        device.getProperties().add(attribute("multiControl", ids.toString(), 3));
        v2Server.reportDeviceChangeToClients(change(ChangeType.EDITED, id));
        callBack.onSuccess();
    }

    @Override
    public synchronized void setDeviceCount(long id, int count, OnControlCallBack callBack) {
        Device device = findDevice(id, null);
        if (device == null || count < 0) {
            callBack.onFail(FAIL, device == null ? "设备不存在" : "数量错误");
            return;
        }
        device.setNeedSetCount(false);
        device.getProperties().add(attribute("count", String.valueOf(count), 2));
        v2Server.reportDeviceChangeToClients(change(ChangeType.EDITED, id));
        callBack.onSuccess();
    }

    @Override
    public void downloadFile(Socket socket, DownloadFile downloadFile) {
        System.out.println("V2Gateway: asked to download " + downloadFile.getUrl());
    }

    @Override
    public synchronized void editRoom(Room room, int reqType, OnControlCallBack callBack) {
        Room known = findRoom(room.getId());
        if (reqType == ADD) {
            room.setId(nextId++);
            rooms.add(room);
        } else if (known == null) {
            callBack.onFail(FAIL, "房间不存在");
            return;
        } else if (reqType == EDIT) {
            known.setRoomName(room.getRoomName());
        } else {
            rooms.remove(known);
            for (Device device : devices) {
                if (device.getRoomID() == known.getId()) {
                    device.setRoomID(0);
                }
            }
        }
        callBack.onSuccess();
        v2Server.reportRoomChangeToClients(change(reqType == ADD ? ChangeType.ADDED : reqType == EDIT ? ChangeType.EDITED : ChangeType.DELETED, room.getId()));
    }

    @Override
    public synchronized void editDevice(Device device, int reqType, OnControlCallBack callBack) {
        Device known = device == null ? null : findDevice(device.getId(), null);
        if (known == null || (reqType != EDIT && reqType != DELETE)) {
            callBack.onFail(FAIL, known == null ? "设备不存在" : "参数错误");
            return;
        }
        if (reqType == EDIT) {
            if (device.getRoomID() != 0 && findRoom(device.getRoomID()) == null) {
                callBack.onFail(FAIL, "房间不存在");
                return;
            }
            known.setDevName(device.getDevName());
            known.setRoomID(device.getRoomID());
            tempDevices.remove(known.getId());
        } else {
            devices.remove(known);
            tempDevices.remove(known.getId());
        }
        callBack.onSuccess();
        v2Server.reportDeviceChangeToClients(change(reqType == EDIT ? ChangeType.EDITED : ChangeType.DELETED, known.getId()));
    }

    /**
     * Opening a room's network pairs one new device there at once: it is pushed as registered (12)
     * and as added (20).
     */
    @Override
    public synchronized void controlZigbeeNet(int operate, long roomId, int time, OnControlCallBack callBack) {
        if (operate == ZIGBEE_CLOSE) {
            callBack.onSuccess();
            return;
        }
        if (operate != ZIGBEE_OPEN || findRoom(roomId) == null) {
            callBack.onFail(FAIL, operate != ZIGBEE_OPEN ? "参数错误" : "房间不存在");
            return;
        }
        callBack.onSuccess();
        // a device joins a moment after the network opens, as one does when its button is pressed
        new Thread(() -> {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
            pairDevice(roomId);
        }).start();
    }

    private synchronized void pairDevice(long roomId) {
        pairedCount++;
        long id = nextId++;
        Device device = device(id, String.format("00:01:%02d", pairedCount), "新设备" + pairedCount, 1, 1, roomId);
        device.getProperties().add(attribute("switch", "false", 1));
        devices.add(device);
        tempDevices.add(id);
        v2Server.reportDeviceRegistedToClients(device);
        v2Server.reportDeviceChangeToClients(change(ChangeType.ADDED, id));
    }

    @Override
    public synchronized void editScene(Scene scene, int requestType, OnControlCallBack callBack) {
        Scene known = findScene(scene.getId(), null);
        if (requestType == ADD) {
            if (scene.getName() == null || scene.getName().trim().isEmpty()) {
                callBack.onFail(FAIL, "场景名不能为空");
                return;
            }
            scene.setId(nextId++);
            scenes.add(scene);
        } else if (known == null) {
            callBack.onFail(FAIL, "场景不存在");
            return;
        } else if (requestType == EDIT) {
            scenes.set(scenes.indexOf(known), scene);
        } else {
            scenes.remove(known);
        }
        callBack.onSuccess();
        v2Server.reportSceneChangeToClients(change(requestType == ADD ? ChangeType.ADDED : requestType == EDIT ? ChangeType.EDITED : ChangeType.DELETED, scene.getId()));
    }

    @Override
    public synchronized void setDeviceId(Device device, OnControlCallBack callBack) {
        Device known = findDevice(device.getId(), null);
        Device sameMac = findDevice(-1, device.getDevice_id());
        if (known == null || device.getDevice_id() == null || (sameMac != null && sameMac != known)) {
            callBack.onFail(FAIL, known == null ? "设备不存在" : "设备标识已存在");
            return;
        }
        known.setDevice_id(device.getDevice_id());
        callBack.onSuccess();
        v2Server.reportDeviceChangeToClients(change(ChangeType.EDITED, known.getId()));
    }

    @Override
    public synchronized void setGateway(GatewaySettingBean gatewaySettingBean, OnControlCallBack callBack) {
        self.setExtensionGateway(gatewaySettingBean.isExtensionGateway());
        callBack.onSuccess();
    }

    @Override
    public synchronized void searchDoorLockKey(long id, String deviceMac, OnSearchDoorLockKeyCallBack callBack) {
        Device device = findDevice(id, deviceMac);
        if (device == null) {
            callBack.onFail(FAIL, "设备不存在");
            return;
        }
        List<DoorLockKey> result = new ArrayList<>();
        for (DoorLockKey key : keys) {
            if (key.getDeviceId() == device.getId()) {
                result.add(key);
            }
        }
        callBack.onSuccess(result);
    }

    @Override
    public synchronized void editDoorLockKey(DoorLockKey doorLockKey, int requestType, OnControlCallBack callBack) {
        for (DoorLockKey key : keys) {
            if (key.getId() == doorLockKey.getId()) {
                key.setLabel(doorLockKey.getLabel());
                callBack.onSuccess();
                return;
            }
        }
        callBack.onFail(FAIL, "钥匙不存在");
    }

    @Override
    public void searchWater(SocketWaterData searchSocketWaterData, OnSearchWaterDataCallBack callBack) {
        callBack.onFail(FAIL, "网关下没有水表");
    }
}
