/*
 * Stand-in for a V1 smart-home gateway on the LAN, the device that com.brirolor.areasdk.sdk.
 * AreaNetClient talks to. It listens on UDP on 127.0.0.1 and answers the client's JSON datagrams
 * ({"seq", "cmd", "num", "pwd", ...} -> {"seq", "code", "msg", ...}) from an in-memory model:
 * rooms, devices and their states, alarm settings, scenes and their device actions, device and
 * environment linkages, learned infrared keys, door-lock keys and passwords, and the firmware
 * version. A wrong gateway number is refused with -1, a wrong password with -2, a bad parameter
 * with -3. Physical events are typed on standard input: "pair <devType> <name>" pairs a new
 * device while the gateway is in add-device state and reports it to the client that put it there.
 * The IoT cloud reaches a running gateway by its number (linked): it hands it the same commands
 * (relay) and reads and sets the devices' named values (sensor readings, music, power, temperatures).
 *
 * Start: mvn -B -q compile org.codehaus.mojo:exec-maven-plugin:3.5.1:java
 *            -Dexec.mainClass=com.brirolor.stubs.gateway.v1.V1Gateway [-Dexec.args="port num password"]
 */
package com.brirolor.stubs.gateway.v1;

import com.brirolor.areasdk.sdk.bean.AlarmDevice;
import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.DeviceLinkage;
import com.brirolor.areasdk.sdk.bean.DoorLockKey;
import com.brirolor.areasdk.sdk.bean.DoorLockPassword;
import com.brirolor.areasdk.sdk.bean.EnvironmentLinkage;
import com.brirolor.areasdk.sdk.bean.InfraredKey;
import com.brirolor.areasdk.sdk.bean.Remote;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.areasdk.sdk.bean.Scene;
import com.brirolor.areasdk.sdk.bean.SceneLinkage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;

public class V1Gateway {

    private static final Gson GSON = new Gson();

    private final String num;
    private String password;
    private final String name = "V1 Gateway";
    private final String hardCode;
    private String version = "AreaGateway_V100";
    private String wifiSsid;

    private final List<Room> rooms = new ArrayList<>();
    private final List<Device> devices = new ArrayList<>();
    private final Map<Integer, AlarmDevice> alarmSettings = new HashMap<>();
    private final List<Scene> scenes = new ArrayList<>();
    private final Map<Integer, List<SceneLinkage>> sceneLinkages = new HashMap<>();
    private final List<DeviceLinkage> deviceLinkages = new ArrayList<>();
    private final List<EnvironmentLinkage> environmentLinkages = new ArrayList<>();
    private final Map<Integer, InfraredKey> learnedKeys = new LinkedHashMap<>();
    private final Map<Integer, Integer> keyRemote = new HashMap<>();
    private final Map<Integer, List<DoorLockKey>> lockKeys = new HashMap<>();
    private final Map<Integer, List<DoorLockPassword>> lockPasswords = new HashMap<>();
    private final Map<Integer, Integer> doubleSets = new HashMap<>();
    private final Map<Integer, int[]> centerAir = new HashMap<>();
    /** the devices' named values that the IoT cloud reads and sets, by device id */
    private final Map<Integer, Map<String, Integer>> values = new HashMap<>();

    private SocketAddress addDeviceClient;
    private ByteArrayOutputStream upgrade;
    private String upgradeName;
    private long upgradeSize;
    private long upgradeCrc;

    private DatagramSocket socket;
    /** the running gateways by number, as the cloud reaches them */
    private static final Map<String, V1Gateway> LINKED = new java.util.concurrent.ConcurrentHashMap<>();

    public V1Gateway(String num, String password) {
        this.num = num;
        this.password = password;
        this.hardCode = "AB" + num;
        room(1, "客厅");
        room(2, "主卧");
        device(1, "客厅灯", 6, 1);
        device(2, "筒灯", 7, 1);
        device(3, "窗帘", 10, 1);
        device(4, "指纹门锁", 18, 1);
        device(5, "自定义遥控1", 5, 1);
        device(6, "自定义遥控2", 5, 2);
        device(7, "空调遥控", 1, 2);
        device(8, "情景面板", 20, 1);
        device(9, "门磁", 15, 1);
        device(10, "空气检测仪", 51, 2);
        device(11, "新风", 25, 2);
        device(12, "背景音乐", 52, 1);
        device(13, "计量插座", 47, 1);
        device(14, "风机盘管", 38, 2);
        device(15, "地暖", 46, 2);
        AlarmDevice alarm = new AlarmDevice();
        alarm.setDevID(9);
        alarm.setIntoDelay(30);
        alarm.setAlarmDelay(10);
        alarmSettings.put(9, alarm);
        scene(1, "回家");
        scene(2, "离家");
        lockKeys.put(4, new ArrayList<DoorLockKey>());
        lockKeys.get(4).add(lockKey(4, 1, 2, "爸爸的指纹"));
        lockKeys.get(4).add(lockKey(4, 2, 1, "密码"));
        lockPasswords.put(4, new ArrayList<DoorLockPassword>());
    }

    private void room(int id, String roomName) {
        Room room = new Room();
        room.setRoomID(id);
        room.setRoomName(roomName);
        rooms.add(room);
    }

    private Device device(int id, String deviceName, int devType, int roomID) {
        Device device = new Device();
        device.setDevID(id);
        device.setName(deviceName);
        device.setDevType(devType);
        device.setRoomID(roomID);
        devices.add(device);
        Map<String, Integer> named = new LinkedHashMap<>();
        if (devType == 51 || devType == 60) {
            // the air monitor's readings: PM2.5, temperature in tenths, humidity, CH2O and TVOC in thousandths
            named.put("pM25", 35);
            named.put("temperature", 253);
            named.put("humidity", 45);
            named.put("formaldehyde", 80);
            named.put("tvoc", 300);
        } else if (devType == 47 || devType == 48) {
            // the metering socket's load in watts while on, and the energy used today and this month in Wh
            named.put("power", 60);
            named.put("day", 1200);
            named.put("month", 36000);
        } else if (devType == 25 || devType == 50) {
            // the fresh air's speed, 0 when off
            named.put("freshAir", 0);
        } else if (devType == 52) {
            // the background music: paused (musicCtrl 2), volume 40, sequential play (switchMode 2)
            named.put("musicCtrl", 2);
            named.put("volume", 40);
            named.put("switchMode", 2);
        } else if (devType == 38 || devType == 46) {
            // the ZTE fan coil's and floor heating's one value: the temperature set, 0 when off
            named.put(devType == 38 ? "zteFanCoil" : "zteGroundHeating", 0);
        }
        values.put(id, named);
        // the status that its values give
        setValues(id, new HashMap<String, Integer>());
        return device;
    }

    private void scene(int id, String sceneName) {
        Scene scene = new Scene();
        scene.setSceneID(id);
        scene.setName(sceneName);
        scenes.add(scene);
        sceneLinkages.put(id, new ArrayList<SceneLinkage>());
    }

    private static DoorLockKey lockKey(int lockID, int keyID, int keyType, String label) {
        DoorLockKey key = new DoorLockKey();
        key.setDevID(lockID);
        key.setKeyID(keyID);
        key.setKeyType(keyType);
        key.setKeyLable(label);
        return key;
    }

    /**
     * Binds 127.0.0.1:port (0 takes a free port), serves requests on a daemon thread and returns
     * the bound port.
     */
    public synchronized int start(int port) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
        final DatagramSocket s = socket;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                serve(s);
            }
        }, "V1Gateway");
        thread.setDaemon(true);
        thread.start();
        LINKED.put(num, this);
        return socket.getLocalPort();
    }

    public synchronized void close() {
        LINKED.remove(num, this);
        if (socket != null) socket.close();
    }

    /** the running gateway of this number, or null */
    public static V1Gateway linked(String number) {
        return number == null ? null : LINKED.get(number);
    }

    public synchronized List<Room> rooms() {
        return new ArrayList<>(rooms);
    }

    public synchronized List<Device> devices() {
        return new ArrayList<>(devices);
    }

    /** A command from the IoT cloud, which the gateway takes as from a client on its LAN. */
    public synchronized JsonObject relay(JsonObject request) {
        request.addProperty("num", num);
        request.addProperty("pwd", password);
        return handle(request, null);
    }

    /** the named values of a device, or null when there is no such device */
    public synchronized Map<String, Integer> values(int devID) {
        return values.containsKey(devID) ? new LinkedHashMap<>(values.get(devID)) : null;
    }

    /** Sets named values of a device; false when there is no such device. */
    public synchronized boolean setValues(int devID, Map<String, Integer> given) {
        if (!values.containsKey(devID)) return false;
        Map<String, Integer> named = values.get(devID);
        named.putAll(given);
        Device device = findDevice(devID);
        if (device.getDevType() == 52) {
            // its status: playing (0x20) or paused (0x21), the volume and the play mode, lowest byte first
            device.setStatus((named.get("musicCtrl") == 2 ? 0x21 : 0x20) | named.get("volume") << 8 | named.get("switchMode") << 16);
        } else if (given.containsKey("freshAir")) {
            // the fresh air's status is its speed, 0 when off
            device.setStatus(given.get("freshAir"));
        } else if (device.getDevType() == 38 || device.getDevType() == 46) {
            // its status is the temperature set, 0 when off; the fan coil takes a mode as its code
            // 2 to 5 in the same value, which keeps the temperature
            int set = named.get(device.getDevType() == 38 ? "zteFanCoil" : "zteGroundHeating");
            if (set == 0 || set > 5) {
                device.setStatus(set);
            }
        }
        return true;
    }

    private void serve(DatagramSocket s) {
        byte[] buf = new byte[65507];
        while (!s.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                s.receive(packet);
                JsonObject request = GSON.fromJson(new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8), JsonObject.class);
                JsonObject reply = handle(request, packet.getSocketAddress());
                if (reply == null) continue;
                reply.add("seq", request.get("seq"));
                send(reply, packet.getSocketAddress());
            } catch (IOException e) {
                if (!s.isClosed()) System.err.println("V1Gateway: " + e);
            } catch (RuntimeException e) {
                System.err.println("V1Gateway: bad request " + e);
            }
        }
    }

    private void send(JsonObject message, SocketAddress to) throws IOException {
        byte[] data = GSON.toJson(message).getBytes(StandardCharsets.UTF_8);
        socket.send(new DatagramPacket(data, data.length, to));
    }

    private static JsonObject ok(Object... keyValues) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("msg", "ok");
        for (int i = 0; i < keyValues.length; i += 2) {
            reply.add((String) keyValues[i], GSON.toJsonTree(keyValues[i + 1]));
        }
        return reply;
    }

    private static JsonObject err(int code, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static JsonObject badParam(String msg) {
        return err(-3, msg);
    }

    private JsonObject identity() {
        return ok("name", name, "num", num, "hardCode", hardCode, "machineType", 1);
    }

    private static int i(JsonObject request, String key) {
        return request.get(key).getAsInt();
    }

    private static <T> T bean(JsonObject request, String key, Class<T> type) {
        return GSON.fromJson(request.get(key), type);
    }

    /**
     * Answers one request from the model, changing it as asked; null sends no answer.
     */
    synchronized JsonObject handle(JsonObject request, SocketAddress from) {
        String cmd = request.get("cmd").getAsString();
        switch (cmd) {
            case "search":
                return identity();
            case "connectWifi":
                return connectWifi(request.get("ssid").getAsString(), request.get("psw").getAsString());
            case "updateStart":
                upgrade = new ByteArrayOutputStream();
                upgradeName = request.get("name").getAsString();
                upgradeSize = request.get("size").getAsLong();
                upgradeCrc = request.get("crc").getAsLong();
                return ok();
            case "updateData":
                return updateData(i(request, "offset"), request.get("data").getAsString());
            case "updateEnd":
                return updateEnd();
        }
        if (request.has("num") && !num.equals(request.get("num").getAsString())) {
            return err(-1, "gateway number mismatch");
        }
        if (!request.has("pwd") || !password.equals(request.get("pwd").getAsString())) {
            return err(-2, "wrong password");
        }
        switch (cmd) {
            case "getVersion":
                return ok("version", version);
            case "changePassword":
                return changePassword(request.get("newPwd").getAsString());
            case "searchRoom":
                return ok("rooms", rooms);
            case "addRoom":
                return addRoom(bean(request, "room", Room.class));
            case "editRoom":
                return editRoom(bean(request, "room", Room.class));
            case "deleteRoom":
                return deleteRoom(i(request, "roomID"));
            case "searchDevice":
                return ok("devices", devices);
            case "searchDeviceAndRoom":
                return ok("devices", devices, "rooms", rooms);
            case "searchAlarmDevice":
                return ok("alarmDevices", alarmDevices());
            case "searchSingleDeviceStatus":
                return findDevice(i(request, "devID")) == null ? badParam("no such device")
                        : ok("status", findDevice(i(request, "devID")).getStatus());
            case "controlDevice":
                return controlDevice(i(request, "devID"), i(request, "unitCode"), i(request, "value"));
            case "editDevice":
                return editDevice(bean(request, "device", Device.class));
            case "editAlarmDevice":
                return editAlarmDevice(bean(request, "alarmDevice", AlarmDevice.class));
            case "deleteDevice":
                return deleteDevice(bean(request, "device", Device.class).getDevID());
            case "doubleSet":
                return doubleSet(i(request, "devID"), i(request, "secondDevID"));
            case "editScenePanel":
                return editScenePanel(i(request, "devID"), i(request, "sceneID"));
            case "setCenterAirCount":
                return setCenterAir(i(request, "devID"), 0, i(request, "count"));
            case "setCenterAirAddress":
                JsonObject reply = setCenterAir(i(request, "devID"), 1, i(request, "extensionAddress"));
                return reply.get("code").getAsInt() != 0 ? reply : setCenterAir(i(request, "devID"), 2, i(request, "mainAddress"));
            case "toAddDeviceStatus":
                addDeviceClient = from;
                return ok();
            case "toQuitAddDeviceStatus":
                addDeviceClient = null;
                return ok();
            case "searchScene":
                return ok("scenes", scenes, "total", scenes.size());
            case "addScene":
                return addScene(bean(request, "scene", Scene.class));
            case "editScene":
                return editScene(bean(request, "scene", Scene.class));
            case "deleteScene":
                return deleteScene(i(request, "sceneID"));
            case "searchSceneLinkage":
                List<SceneLinkage> actions = sceneLinkages.get(i(request, "sceneID"));
                return actions == null ? badParam("no such scene") : ok("sceneLinkages", actions);
            case "setSceneLinkage":
                return setSceneLinkage(i(request, "sceneID"), GSON.<List<SceneLinkage>>fromJson(request.get("sceneLinkages"),
                        new TypeToken<List<SceneLinkage>>() {
                        }.getType()));
            case "searchDeviceLinkage":
                return ok("deviceLinkages", deviceLinkages);
            case "addDeviceLinkage":
            case "editDeviceLinkage":
                return saveDeviceLinkage(bean(request, "deviceLinkage", DeviceLinkage.class), cmd.startsWith("add"));
            case "deleteDeviceLinkage":
                return deleteLinkage(deviceLinkages.iterator(), i(request, "linkageID"));
            case "searchEnvironmentLinkage":
                return ok("environmentLinkages", environmentLinkages);
            case "addEnvironmentLinkage":
            case "editEnvironmentLinkage":
                return saveEnvironmentLinkage(bean(request, "environmentLinkage", EnvironmentLinkage.class), cmd.startsWith("add"));
            case "deleteEnvironmentLinkage":
                return deleteLinkage(environmentLinkages.iterator(), i(request, "linkageID"));
            case "searchLearnedKey":
                return ok("keys", learnedKeys.keySet());
            case "searchInfraredKey":
                return searchInfraredKey(i(request, "remoteID"));
            case "learnInfraredKey":
                return learnInfraredKey(i(request, "remoteID"), i(request, "keyID"));
            case "clearLearnedKey":
                return clearLearnedKey(i(request, "remoteID"));
            case "sendInfraredKey":
                return sendInfraredKey(i(request, "keyID"));
            case "editInfrared":
                return editInfrared(bean(request, "remote", Remote.class));
            case "editInfraredKey":
                return editInfraredKey(bean(request, "key", InfraredKey.class));
            case "searchDoorLockKeys":
                return lockKeys.containsKey(i(request, "lockID")) ? ok("keys", lockKeys.get(i(request, "lockID"))) : badParam("no such lock");
            case "editDoorLockKey":
                return editDoorLockKey(i(request, "lockID"), i(request, "keyID"), request.get("label").getAsString());
            case "searchDoorLockPasswords":
                return lockPasswords.containsKey(i(request, "lockID"))
                        ? ok("passwords", passwordsNow(i(request, "lockID"))) : badParam("no such lock");
            case "addDoorLockPassword":
                return addDoorLockPassword(i(request, "lockID"), bean(request, "password", DoorLockPassword.class));
            case "deleteDoorLockPassword":
                return deleteDoorLockPassword(i(request, "lockID"), i(request, "pswID"));
            default:
                return badParam("unknown command " + cmd);
        }
    }

    /**
     * The Wi-Fi module joins a network whose password WPA accepts (none, or 8 to 63 characters);
     * with any other password it stays silent, as it cannot join.
     */
    private JsonObject connectWifi(String ssid, String psw) {
        if (ssid.isEmpty() || (!psw.isEmpty() && (psw.length() < 8 || psw.length() > 63))) return null;
        wifiSsid = ssid;
        JsonObject module = new JsonObject();
        module.addProperty("mac", "02:00:00:" + hardCode.substring(hardCode.length() - 6).replaceAll("(..)(?!$)", "$1:"));
        module.addProperty("ip", socket.getLocalAddress().getHostAddress());
        JsonObject reply = ok("module", module);
        reply.add("machine", identity());
        System.out.println("V1Gateway: joined Wi-Fi " + wifiSsid);
        return reply;
    }

    private JsonObject updateData(int offset, String data) {
        if (upgrade == null || offset != upgrade.size()) return badParam("unexpected block at " + offset);
        byte[] block = Base64.getDecoder().decode(data);
        if (upgrade.size() + block.length > upgradeSize) return badParam("firmware larger than announced");
        upgrade.write(block, 0, block.length);
        return ok();
    }

    /**
     * The received image must have the announced size and CRC32; it then becomes the firmware,
     * named after its file without the extension.
     */
    private JsonObject updateEnd() {
        if (upgrade == null) return badParam("no update started");
        byte[] image = upgrade.toByteArray();
        upgrade = null;
        CRC32 crc = new CRC32();
        crc.update(image);
        if (image.length != upgradeSize || crc.getValue() != upgradeCrc) return badParam("firmware image corrupt");
        int dot = upgradeName.lastIndexOf('.');
        version = dot > 0 ? upgradeName.substring(0, dot) : upgradeName;
        System.out.println("V1Gateway: firmware updated to " + version);
        return ok();
    }

    private Room findRoom(int roomID) {
        for (Room room : rooms) {
            if (room.getRoomID() == roomID) return room;
        }
        return null;
    }

    private Device findDevice(int devID) {
        for (Device device : devices) {
            if (device.getDevID() == devID) return device;
        }
        return null;
    }

    private Scene findScene(int sceneID) {
        for (Scene scene : scenes) {
            if (scene.getSceneID() == sceneID) return scene;
        }
        return null;
    }

    private static boolean isAlarm(int devType) {
        return devType >= 11 && devType <= 17 || devType == 27;
    }

    private static boolean isInfrared(int devType) {
        return devType >= 1 && devType <= 5;
    }

    private static boolean isDoorLock(int devType) {
        return devType == 18 || devType == 33;
    }

    private static boolean isBlank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private JsonObject addRoom(Room room) {
        if (isBlank(room.getRoomName())) return badParam("room name empty");
        int id = 0;
        for (Room r : rooms) id = Math.max(id, r.getRoomID());
        room(id + 1, room.getRoomName());
        return ok();
    }

    private JsonObject editRoom(Room room) {
        Room saved = findRoom(room.getRoomID());
        if (saved == null || isBlank(room.getRoomName())) return badParam("no such room or name empty");
        saved.setRoomName(room.getRoomName());
        return ok();
    }

    /**
     * The room's devices go with it.
     */
    private JsonObject deleteRoom(int roomID) {
        Room room = findRoom(roomID);
        if (room == null) return badParam("no such room");
        rooms.remove(room);
        List<Device> inRoom = new ArrayList<>();
        for (Device device : devices) {
            if (device.getRoomID() == roomID) inRoom.add(device);
        }
        for (Device device : inRoom) deleteDevice(device.getDevID());
        return ok();
    }

    private List<AlarmDevice> alarmDevices() {
        List<AlarmDevice> list = new ArrayList<>();
        for (Device device : devices) {
            if (!isAlarm(device.getDevType())) continue;
            AlarmDevice alarm = new AlarmDevice();
            AlarmDevice settings = alarmSettings.get(device.getDevID());
            if (settings != null) {
                alarm.setAlarmType(settings.getAlarmType());
                alarm.setAlarmDelay(settings.getAlarmDelay());
                alarm.setIntoDelay(settings.getIntoDelay());
            }
            alarm.setDevID(device.getDevID());
            alarm.setName(device.getName());
            alarm.setDevType(device.getDevType());
            alarm.setRoomID(device.getRoomID());
            alarm.setUnitCode(device.getUnitCode());
            alarm.setStatus(device.getStatus());
            list.add(alarm);
        }
        return list;
    }

    private JsonObject controlDevice(int devID, int unitCode, int value) {
        Device device = findDevice(devID);
        if (device == null) return badParam("no such device");
        if (device.getDevType() == 52) {
            // a music command in the lowest byte, its value in the next: play, pause, previous, next
            // (musicCtrl 1 to 4), the volume or the play mode, set as the cloud sets them
            int command = value & 0xFF;
            Map<String, Integer> given = new HashMap<>();
            if (command >= 0x20 && command <= 0x23) given.put("musicCtrl", command - 0x1F);
            else if (command == 0x26) given.put("volume", value >> 8 & 0xFF);
            else if (command == 0x29) given.put("switchMode", value >> 8 & 0xFF);
            setValues(devID, given);
        } else {
            device.setStatus(value);
        }
        System.out.println("V1Gateway: device " + devID + "/" + unitCode + " -> " + value);
        return ok("status", device.getStatus());
    }

    private JsonObject editDevice(Device edited) {
        Device device = findDevice(edited.getDevID());
        if (device == null || findRoom(edited.getRoomID()) == null || isBlank(edited.getName())) {
            return badParam("no such device or room, or name empty");
        }
        device.setName(edited.getName());
        device.setRoomID(edited.getRoomID());
        return ok();
    }

    private JsonObject editAlarmDevice(AlarmDevice edited) {
        Device device = findDevice(edited.getDevID());
        if (device == null || !isAlarm(device.getDevType()) || edited.getAlarmDelay() < 0 || edited.getIntoDelay() < 0) {
            return badParam("no such alarm device or negative delay");
        }
        alarmSettings.put(edited.getDevID(), edited);
        return ok();
    }

    /**
     * The device's settings, linkages and learned keys go with it.
     */
    private JsonObject deleteDevice(int devID) {
        Device device = findDevice(devID);
        if (device == null) return badParam("no such device");
        devices.remove(device);
        values.remove(devID);
        alarmSettings.remove(devID);
        doubleSets.remove(devID);
        centerAir.remove(devID);
        for (Iterator<DeviceLinkage> it = deviceLinkages.iterator(); it.hasNext(); ) {
            if (it.next().getDevID() == devID) it.remove();
        }
        for (Iterator<EnvironmentLinkage> it = environmentLinkages.iterator(); it.hasNext(); ) {
            if (it.next().getDevID() == devID) it.remove();
        }
        for (List<SceneLinkage> list : sceneLinkages.values()) {
            for (Iterator<SceneLinkage> it = list.iterator(); it.hasNext(); ) {
                if (it.next().getDeviceID() == devID) it.remove();
            }
        }
        clearLearnedKey(devID);
        return ok();
    }

    private JsonObject doubleSet(int devID, int secondDevID) {
        if (findDevice(devID) == null || (secondDevID != 0 && (secondDevID == devID || findDevice(secondDevID) == null))) {
            return badParam("no such device");
        }
        if (secondDevID == 0) doubleSets.remove(devID);
        else doubleSets.put(devID, secondDevID);
        return ok();
    }

    private JsonObject editScenePanel(int devID, int sceneID) {
        Device device = findDevice(devID);
        if (device == null || findScene(sceneID) == null) return badParam("no such device or scene");
        device.setSceneID(sceneID);
        return ok();
    }

    /**
     * Central air-conditioning settings: [indoor unit count, extension address, main address].
     */
    private JsonObject setCenterAir(int devID, int index, int value) {
        if (findDevice(devID) == null || value < 0 || (index == 0 && value < 1)) return badParam("no such device or bad value");
        if (!centerAir.containsKey(devID)) centerAir.put(devID, new int[3]);
        centerAir.get(devID)[index] = value;
        return ok();
    }

    private JsonObject addScene(Scene scene) {
        if (isBlank(scene.getName())) return badParam("scene name empty");
        // ids 1 to 4 are the gateway's fixed scenes; added ones come after them
        int id = 4;
        for (Scene s : scenes) id = Math.max(id, s.getSceneID());
        scene(id + 1, scene.getName());
        findScene(id + 1).setDevID(scene.getDevID());
        return ok();
    }

    private JsonObject editScene(Scene scene) {
        if (isBlank(scene.getName())) return badParam("scene name empty");
        Scene known = findScene(scene.getSceneID());
        if (known == null) return badParam("no such scene");
        known.setName(scene.getName());
        return ok();
    }

    private JsonObject deleteScene(int sceneID) {
        Scene scene = findScene(sceneID);
        if (scene == null) return badParam("no such scene");
        scenes.remove(scene);
        sceneLinkages.remove(sceneID);
        for (Iterator<DeviceLinkage> it = deviceLinkages.iterator(); it.hasNext(); ) {
            if (it.next().getSceneID() == sceneID) it.remove();
        }
        for (Iterator<EnvironmentLinkage> it = environmentLinkages.iterator(); it.hasNext(); ) {
            if (it.next().getSceneID() == sceneID) it.remove();
        }
        return ok();
    }

    private JsonObject setSceneLinkage(int sceneID, List<SceneLinkage> actions) {
        if (findScene(sceneID) == null) return badParam("no such scene");
        for (SceneLinkage action : actions) {
            if (findDevice(action.getDeviceID()) == null) return badParam("no such device " + action.getDeviceID());
            action.setSceneID(sceneID);
        }
        sceneLinkages.put(sceneID, actions);
        return ok();
    }

    private JsonObject saveDeviceLinkage(DeviceLinkage linkage, boolean add) {
        if (findDevice(linkage.getDevID()) == null || findScene(linkage.getSceneID()) == null) {
            return badParam("no such device or scene");
        }
        if (add) {
            int id = 0;
            for (DeviceLinkage l : deviceLinkages) id = Math.max(id, l.getLinkageID());
            linkage.setLinkageID(id + 1);
            deviceLinkages.add(linkage);
            return ok();
        }
        for (int n = 0; n < deviceLinkages.size(); n++) {
            if (deviceLinkages.get(n).getLinkageID() == linkage.getLinkageID()) {
                deviceLinkages.set(n, linkage);
                return ok();
            }
        }
        return badParam("no such linkage");
    }

    private JsonObject saveEnvironmentLinkage(EnvironmentLinkage linkage, boolean add) {
        if (findDevice(linkage.getDevID()) == null || findScene(linkage.getSceneID()) == null) {
            return badParam("no such device or scene");
        }
        if (add) {
            int id = 0;
            for (EnvironmentLinkage l : environmentLinkages) id = Math.max(id, l.getLinkageID());
            linkage.setLinkageID(id + 1);
            environmentLinkages.add(linkage);
            return ok();
        }
        for (int n = 0; n < environmentLinkages.size(); n++) {
            if (environmentLinkages.get(n).getLinkageID() == linkage.getLinkageID()) {
                environmentLinkages.set(n, linkage);
                return ok();
            }
        }
        return badParam("no such linkage");
    }

    private JsonObject deleteLinkage(Iterator<?> it, int linkageID) {
        while (it.hasNext()) {
            Object linkage = it.next();
            int id = linkage instanceof DeviceLinkage ? ((DeviceLinkage) linkage).getLinkageID()
                    : ((EnvironmentLinkage) linkage).getLinkageID();
            if (id == linkageID) {
                it.remove();
                return ok();
            }
        }
        return badParam("no such linkage");
    }

    private JsonObject searchInfraredKey(int remoteID) {
        List<InfraredKey> keys = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : keyRemote.entrySet()) {
            if (entry.getValue() == remoteID) keys.add(learnedKeys.get(entry.getKey()));
        }
        return ok("keys", keys);
    }

    /**
     * Learning takes the code of the key the user presses on the remote in hand; this stand-in
     * has no receiver, so the key counts as learned at once. It is named after its id until it
     * is renamed.
     */
    private JsonObject learnInfraredKey(int remoteID, int keyID) {
        Device remote = findDevice(remoteID);
        if (remote == null || !isInfrared(remote.getDevType())) return badParam("no such remote");
        InfraredKey key = new InfraredKey();
        key.setKeyID(keyID);
        key.setKeyName(String.valueOf(keyID));
        learnedKeys.put(keyID, key);
        keyRemote.put(keyID, remoteID);
        return ok();
    }

    private JsonObject clearLearnedKey(int remoteID) {
        for (Iterator<Map.Entry<Integer, Integer>> it = keyRemote.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<Integer, Integer> entry = it.next();
            if (entry.getValue() == remoteID) {
                learnedKeys.remove(entry.getKey());
                it.remove();
            }
        }
        return ok();
    }

    private JsonObject sendInfraredKey(int keyID) {
        if (!learnedKeys.containsKey(keyID)) return badParam("key not learned");
        System.out.println("V1Gateway: infrared key " + keyID + " sent by remote " + keyRemote.get(keyID));
        return ok();
    }

    private JsonObject editInfrared(Remote remote) {
        Device device = findDevice(remote.getRemoteID() != 0 ? remote.getRemoteID() : remote.getDevID());
        if (device == null || !isInfrared(device.getDevType()) || isBlank(remote.getName())) return badParam("no such remote or name empty");
        device.setName(remote.getName());
        return ok();
    }

    private JsonObject editInfraredKey(InfraredKey key) {
        InfraredKey saved = learnedKeys.get(key.getKeyID());
        if (saved == null || isBlank(key.getKeyName())) return badParam("key not learned or name empty");
        saved.setKeyName(key.getKeyName());
        return ok();
    }

    private JsonObject editDoorLockKey(int lockID, int keyID, String label) {
        List<DoorLockKey> keys = lockKeys.get(lockID);
        if (keys == null) return badParam("no such lock");
        for (DoorLockKey key : keys) {
            if (key.getKeyID() == keyID) {
                key.setKeyLable(label);
                return ok();
            }
        }
        return badParam("no such key");
    }

    /**
     * The LAN password is 4 to 16 letters or digits; from now on only the new one is taken.
     */
    private JsonObject changePassword(String newPwd) {
        if (!newPwd.matches("[0-9A-Za-z]{4,16}")) return badParam("bad password");
        password = newPwd;
        return ok();
    }

    /**
     * A temporary password is 6 to 12 digits, valid for a positive number of hours and uses.
     */
    private JsonObject addDoorLockPassword(int lockID, DoorLockPassword password) {
        List<DoorLockPassword> list = lockPasswords.get(lockID);
        if (list == null || password == null || password.getPsw() == null || !password.getPsw().matches("\\d{6,12}")
                || password.getPswHour() <= 0 || password.getPswNum() <= 0) {
            return badParam("no such lock or bad password");
        }
        int id = 0;
        for (DoorLockPassword p : list) id = Math.max(id, p.getPswID());
        password.setPswID(id + 1);
        password.setDevID(lockID);
        list.add(password);
        return ok();
    }

    /**
     * A lock's temporary passwords, each with its status at this moment from its start and hours:
     * not yet in effect (0), in effect (1), expired (2), or 3 when its start can't be read.
     */
    private List<DoorLockPassword> passwordsNow(int lockID) {
        long now = System.currentTimeMillis();
        for (DoorLockPassword p : lockPasswords.get(lockID)) {
            Date start = p.getPswData() == null ? null
                    : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).parse(p.getPswData(), new ParsePosition(0));
            p.setPswStatus(start == null ? 3 : now < start.getTime() ? 0 : now < start.getTime() + (long) (p.getPswHour() * 3600000) ? 1 : 2);
        }
        return lockPasswords.get(lockID);
    }

    private JsonObject deleteDoorLockPassword(int lockID, int pswID) {
        List<DoorLockPassword> list = lockPasswords.get(lockID);
        if (list != null) {
            for (Iterator<DoorLockPassword> it = list.iterator(); it.hasNext(); ) {
                if (it.next().getPswID() == pswID) {
                    it.remove();
                    return ok();
                }
            }
        }
        return badParam("no such password");
    }

    /**
     * A device joins while the gateway is in add-device state: it gets the next id, the first
     * room, and is reported to the client that started the state. Returns it, or null when the
     * gateway is not in that state.
     */
    public synchronized Device pair(int devType, String deviceName) throws IOException {
        if (addDeviceClient == null || rooms.isEmpty()) return null;
        int id = 0;
        for (Device d : devices) id = Math.max(id, d.getDevID());
        Device device = device(id + 1, deviceName, devType, rooms.get(0).getRoomID());
        JsonObject report = new JsonObject();
        report.addProperty("cmd", "deviceAdded");
        report.add("device", GSON.toJsonTree(device));
        send(report, addDeviceClient);
        return device;
    }

    /**
     * args: [port [gateway number [password]]]; the port defaults to areasdk.v1.port or 18300.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("areasdk.v1.port", 18300);
        String number = args.length > 1 ? args[1] : "10000001";
        String psw = args.length > 2 ? args[2] : "1234";
        V1Gateway gateway = new V1Gateway(number, psw);
        port = gateway.start(port);
        System.out.println("V1 gateway " + number + " listening on udp://127.0.0.1:" + port
                + " (type \"pair <devType> <name>\" to pair a device)");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            String[] words = line.trim().split("\\s+", 3);
            if (words.length == 3 && words[0].equals("pair")) {
                Device device = gateway.pair(Integer.parseInt(words[1]), words[2]);
                System.out.println(device == null ? "not in add-device state" : "paired " + device);
            }
        }
        // Without a console (stdin closed) the gateway keeps serving until it is killed.
        while (true) {
            try {
                Thread.sleep(Long.MAX_VALUE);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
