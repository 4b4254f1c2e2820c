/*
 * The smart home part of the stand-in backend: the user's gateways with their rooms, devices and
 * properties, scenes, alarms, door lock open logs and cat-eyes (which the UCS stand-in calls through
 * /ucs/call and /ucs/trans while they are awake), seeded for the demo resident, and the LAN
 * gateways' newest firmware. Reads return the state, controls change it, in the
 * {"code","message","data"} envelope of the smart home API.
 * A V2 control of a device that the stand-in of its gateway, running in this process, holds goes on to it (V2Gateway.linked).
 * A gateway with no devices here whose V1 stand-in runs in this process lists the stand-in's rooms and devices (V1Gateway.linked),
 * each with its status and its control URL; the IoT cloud's V1 calls (/v1/CtrlMachine/..., /api/app/ctrl/...) go on to that stand-in.
 */
package com.brirolor.stubs.backend;

import com.brirolor.areasdk.sdk.bean.Device;
import com.brirolor.areasdk.sdk.bean.Room;
import com.brirolor.stubs.gateway.v1.V1Gateway;
import com.brirolor.stubs.gateway.v2.V2Gateway;
import com.brirolor.stubs.qiniu.QiniuUploadServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import static com.brirolor.stubs.backend.Backend.CODE_FAIL;
import static com.brirolor.stubs.backend.Backend.fail;
import static com.brirolor.stubs.backend.Backend.failNew;
import static com.brirolor.stubs.backend.Backend.json;
import static com.brirolor.stubs.backend.Backend.obj;
import static com.brirolor.stubs.backend.Backend.ok;
import static com.brirolor.stubs.backend.Backend.okNew;

class SmartHomeRoutes implements Backend.Part {

    /** A gateway of the user, with what it holds. */
    static class Gateway {
        final Map<String, Object> machine;
        final List<Map<String, Object>> rooms = new ArrayList<>();
        final List<Map<String, Object>> devices = new ArrayList<>();
        final List<Map<String, Object>> scenes = new ArrayList<>();

        Gateway(Map<String, Object> machine) {
            this.machine = machine;
        }

        String num() {
            return (String) machine.get("deviceNum");
        }
    }

    private final BackendState state;
    /** per account id */
    final Map<String, List<Gateway>> gateways = new LinkedHashMap<>();
    final List<Map<String, Object>> alarms = new ArrayList<>();
    final List<Map<String, Object>> openLog = new ArrayList<>();
    /** the cat-eyes' history records (type 1 files, 2 calls, 3 alarms, 4 faces), newest first */
    final List<Map<String, Object>> catEyeRecords = new ArrayList<>();
    /** the faces that the cat-eyes know */
    final List<Map<String, Object>> catEyeFaces = new ArrayList<>();
    private int nextFaceId = 1;
    private int nextGatewayId = 2;
    /** the users' cat-eyes, per account id; a cat-eye takes calls and messages while it is awake */
    final Map<String, List<Map<String, Object>>> catEyes = new LinkedHashMap<>();
    /** the keys of the door locks (gateway number/device id -> keys: pwdId, devId, keyType, label) */
    final Map<String, List<Map<String, Object>>> lockKeys = new LinkedHashMap<>();
    /** power readings of the metering sockets: device id -> [time ms, watts] samples, oldest first */
    final Map<String, List<long[]>> readings = new LinkedHashMap<>();
    /** the newest firmware of the LAN gateways per type ("01", "02"): its version; its image lies on the file storage stand-in */
    final Map<String, Object> firmware = obj("01", 101, "02", 201);

    /** The newest firmware of a type, its image (named after the version) put on the file storage stand-in to be downloaded. */
    private Map<String, Object> firmwareOf(String type) {
        int version = (Integer) firmware.get(type);
        String key = "firmware/AreaGateway_V" + version + ".bin";
        byte[] image = new byte[3000];
        new Random(version).nextBytes(image);
        QiniuUploadServer storage = QiniuUploadServer.of(state);
        synchronized (storage.files) {
            storage.files.put(key, image);
        }
        return obj("version", version, "url", storage.getBaseUrl() + key);
    }

    /**
     * Puts a plain photo, its colour taken from its name, on the file storage stand-in for each photo that
     * the records name by path only, and gives the records its address there.
     */
    @SuppressWarnings("unchecked")
    private List<Map<String, Object>> placeFiles(List<Map<String, Object>> records) {
        for (Map<String, Object> record : records) {
            for (Object o : (List<Object>) record.get("catEyeFileList")) {
                Map<String, Object> file = (Map<String, Object>) o;
                if (file.get("type").equals("0")) {
                    file.put("url", placePhoto((String) file.get("url")));
                }
            }
        }
        return records;
    }

    /** A photo named by path only, as a plain photo on the file storage stand-in: its address there; any other address as it is. */
    private String placePhoto(String url) {
        if (!url.startsWith("/")) {
            return url;
        }
        QiniuUploadServer storage = QiniuUploadServer.of(state);
        String key = url.substring(1);
        BufferedImage photo = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = photo.createGraphics();
        g.setColor(new Color(key.hashCode() & 0xffffff));
        g.fillRect(0, 0, 320, 240);
        g.dispose();
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        try {
            ImageIO.write(photo, "jpg", jpg);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        synchronized (storage.files) {
            storage.files.put(key, jpg.toByteArray());
        }
        return storage.getBaseUrl() + key;
    }

    SmartHomeRoutes(BackendState state) {
        this.state = state;
        BackendState.Account a = state.byAccount("13800000000");
        if (a != null) {
            seed(a.id);
        }
    }

    private void seed(String accountId) {
        Gateway gw = new Gateway(obj("id", "1", "deviceNum", "GW5000001", "deviceName", "客厅网关", "deviceType", 2000, "deviceCode", "A1B2C3",
                "currentUse", "1", "online", "1", "areaIP", "127.0.0.1", "devicePwd", "1234"));
        gw.rooms.add(obj("id", "1", "name", "客厅"));
        gw.rooms.add(obj("id", "2", "name", "卧室"));
        gw.devices.add(device("101", "客厅灯", 7, 1, "1", prop("switch", 1, false, 3), numberProp("position", 50, 0, 100, 10)));
        gw.devices.add(device("102", "空气质量", 60, 12, "1", prop("temperature", 2, 25, 1), prop("humidity", 2, 40, 1)));
        gw.devices.add(device("103", "大门门锁", 18, 7, "2", prop("openDoor", 4, "0", 2), prop("temporaryPassword", 4, "", 3),
                prop("keyManager", 4, "", 3), prop("battery", 2, 80, 1)));
        gw.devices.add(device("104", "电视插座", 47, 5, "1", prop("switch", 1, true, 3), prop("realTimePower", 2, 0, 1),
                prop("todayPower", 2, 0, 1), prop("monthPower", 2, 0, 1)));
        gw.devices.add(device("105", "客厅空调", 30, 11, "1", prop("switch", 1, false, 3),
                enumProp("mode", 1, "制冷", "制热", "送风"), numberProp("temperature", 26, 16, 30, 1)));
        gw.devices.add(device("106", "门磁", 21, 9, "2", enumProp("OpenOrClose", 0, "关闭", "打开")));
        gw.devices.add(device("107", "背景音乐", 52, 10, "1", prop("switch", 1, false, 3), prop("switchSongs", 4, "0", 2),
                enumProp("mode", 1, "单曲循环", "顺序播放"), numberProp("selectVolume", 40, 0, 100, 10)));
        gw.devices.add(device("108", "新风", 25, 2, "2", prop("switch", 1, false, 3)));
        // a fan coil, which no dedicated V2 page takes: it opens the common property page
        gw.devices.add(device("109", "风机盘管", 38, 3, "2", prop("switch", 1, false, 3),
                enumProp("windSpeed", 0, "低速", "中速", "高速"), numberProp("temperature", 24, 16, 30, 1)));
        List<long[]> samples = new ArrayList<>();
        long hour = 3600_000L;
        long start = (System.currentTimeMillis() / hour - 24 * 40) * hour;
        for (int i = 0; i < 24 * 40; i++) {
            samples.add(new long[]{start + i * hour, 50 + (i % 24) * 5});
        }
        readings.put("104", samples);
        gw.scenes.add(obj("id", "s1", "name", "回家", "current", false));
        gw.scenes.add(obj("id", "s2", "name", "离家", "current", false));
        List<Gateway> list = new ArrayList<>();
        list.add(gw);
        gateways.put(accountId, list);
        alarms.add(obj("deviceNum", gw.num(), "alarmType", "2", "alarmContent", "厨房烟雾报警", "ceateTime", "2026-12-01 08:00:00"));
        for (int i = 0; i < 3; i++) {
            List<Object> files = new ArrayList<>();
            files.add(obj("type", "0", "url", "/files/catEye/" + i + ".jpg"));
            files.add(obj("type", "1", "url", "/files/catEye/" + i + ".mp4"));
            catEyeRecords.add(obj("id", "r" + i, "num", "CE000001", "type", String.valueOf(1 + i % 2), "account", "13800000000",
                    "recordDate", String.format("2026-12-0%d %02d:15:00", 3 - i, 8 + i), "callType", "1", "recordLen", "30",
                    "catEyeFileList", files));
        }
        // an alarm (a man of about 30 lingering at the door) and a face (the family's 爸爸 came home), each with its photo
        List<Object> alarmPhoto = new ArrayList<>();
        alarmPhoto.add(obj("type", "0", "url", "/files/catEye/3.jpg"));
        catEyeRecords.add(obj("id", "r3", "num", "CE000001", "type", "3", "account", "13800000000", "alertType", "2", "handle", "1",
                "age", "30", "sex", "1", "recordDate", "2026-12-03 21:40:00", "catEyeFileList", alarmPhoto));
        List<Object> facePhoto = new ArrayList<>();
        facePhoto.add(obj("type", "0", "url", "/files/catEye/4.jpg"));
        catEyeRecords.add(obj("id", "r4", "num", "CE000001", "type", "4", "account", "爸爸", "recordDate", "2026-12-02 18:05:00",
                "catEyeFileList", facePhoto));
        List<Map<String, Object>> eyes = new ArrayList<>();
        eyes.add(obj("id", "ce1", "deviceId", "CE000001", "deviceNum", "CE000001", "deviceName", "门口猫眼",
                "account", "catEyeCE000001", "online", "true", "awake", false, "messages", new ArrayList<String>()));
        catEyes.put(accountId, eyes);
        List<Map<String, Object>> keys = new ArrayList<>();
        keys.add(obj("pwdId", "1", "devId", "103", "keyType", 2, "label", "指纹1"));
        keys.add(obj("pwdId", "2", "devId", "103", "keyType", 3, "label", "门卡1"));
        lockKeys.put(gw.num() + "/103", keys);
        catEyeFaces.add(obj("id", String.valueOf(nextFaceId++), "num", "CE000001", "nickName", "爸爸", "fileURL", "/files/faces/1.jpg"));
        openLog.add(obj("deviceNum", gw.num(), "deviceId", "103", "keyId", "1", "label", "指纹1", "openType", 2, "createTime", "2026-12-01 07:30:00"));
    }

    private static Map<String, Object> device(String id, String name, int devType, int classify, String roomId, Map<?, ?>... props) {
        List<Object> list = new ArrayList<>();
        for (Map<?, ?> p : props) {
            list.add(p);
        }
        return obj("id", id, "name", name, "devType", devType, "classify", classify, "roomId", roomId, "properties", list);
    }

    private static Map<String, Object> prop(String name, int type, Object value, int access) {
        return obj("name", name, "type", type, "value", value, "access", access, "unit", "",
                "display", obj("zh", name, "zhCn", name, "en", name));
    }

    private static Map<String, Object> numberProp(String name, int value, int min, int max, int step) {
        Map<String, Object> p = prop(name, 2, value, 3);
        p.put("xNumberRange", obj("min", min, "max", max, "step", step, "precision", 0));
        return p;
    }

    /** an enum property whose values are 0, 1, ... with these names */
    private static Map<String, Object> enumProp(String name, int value, String... names) {
        Map<String, Object> p = prop(name, 3, value, 3);
        List<Object> range = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            range.add(obj("value", i, "display", obj("zh", names[i], "zhCn", names[i], "en", names[i])));
        }
        p.put("xEnumRange", range);
        return p;
    }

    @Override
    public Backend.Resp route(Backend.Req r) {
        if (r.path.equals("/ucs/ring")) {
            // a cat-eye that calls its user is awake
            Map<String, Object> eye = catEyeOf(r.p("to"), r.p("from"));
            if (eye == null) {
                return null;
            }
            eye.put("awake", true);
            return json(ok(eye.get("deviceName")));
        }
        if (r.path.equals("/ucs/call") || r.path.equals("/ucs/trans")) {
            Map<String, Object> eye = catEyeOf(r.p("from"), r.p("to"));
            if (eye == null) {
                return null;
            }
            if (!Boolean.TRUE.equals(eye.get("awake"))) {
                return json(fail(CODE_FAIL, "cat eye asleep"));
            }
            if (r.path.equals("/ucs/trans")) {
                ((List<Object>) eye.get("messages")).add(r.p("data"));
            }
            return json(ok(eye.get("deviceName")));
        }
        if (r.path.startsWith("/v1/CtrlMachine/") || r.path.startsWith("/v2/CtrlMachine/")) {
            return iotCloud(r);
        }
        if (r.path.startsWith("/api/app/ctrl/")) {
            Backend.Resp resp = v1Control(r);
            if (resp != null) {
                // the app reads this envelope with the file host (idnName) and the session's token as well
                ((Map<String, Object>) resp.body).put("idnName", state.baseUrl);
                ((Map<String, Object>) resp.body).put("token", r.bearer);
            }
            return resp;
        }
        if (r.path.equals("/api/IDMApi/getIndoorUnitFirmWare")) {
            return json(firmware.containsKey(r.p("type")) ? ok(firmwareOf(r.p("type"))) : fail(CODE_FAIL, "no firmware for type " + r.p("type")));
        }
        if (!r.path.startsWith("/smarthome/api/")) {
            return null;
        }
        BackendState.Account a = state.byToken(r.bearer);
        if (a == null) {
            return failNew(401, "unauthorized");
        }
        List<Gateway> mine = gateways.computeIfAbsent(a.id, k -> new ArrayList<>());
        if (r.path.equals("/smarthome/api/device") && !r.method.equals("GET")) {
            Backend.Resp bound = boundGateway(r, mine);
            if (bound != null) {
                return bound;
            }
        }
        switch (r.path) {
            case "/smarthome/api/device": {
                List<Object> machines = new ArrayList<>();
                for (Gateway g : mine) {
                    machines.add(g.machine);
                }
                List<Object> sets = new ArrayList<>();
                sets.add(obj("type", "1", "data", machines));
                sets.add(obj("type", "2", "data", catEyes.getOrDefault(a.id, new ArrayList<>())));
                return json(okNew(sets, "OK"));
            }
            case "/smarthome/api/device/updateCurrentUse": {
                String num = new JsonParser().parse(r.body).getAsJsonObject().get("deviceNum").getAsString();
                for (Gateway g : mine) {
                    g.machine.put("currentUse", g.num().equals(num) ? "1" : "0");
                }
                return json(okNew("OK", "OK"));
            }
            case "/smarthome/api/tplink":
                // the session of the user on the camera platform, for the camera SDK's sign-in
                return json(okNew("tp-" + Integer.toHexString((a.id + r.bearer).hashCode()), "OK"));
            case "/smarthome/api/alarm":
                return json(okNew(page(filter(alarms, "deviceNum", r.p("deviceNum"), null, null)), "OK"));
            case "/smarthome/api/catEye/record": {
                List<Map<String, Object>> list = filter(catEyeRecords, "num", r.p("deviceNum"), "type", r.p("type"));
                return json(okNew(page(placeFiles(list)), "OK"));
            }
            case "/smarthome/api/statistic/electricity": {
                List<long[]> samples = readings.get(r.p("deviceId"));
                if (samples == null) {
                    return failNew(404, "no readings for device " + r.p("deviceId"));
                }
                String pattern = "allMonth".equals(r.p("statisticType")) ? "yyyy-MM" : "yyyy-MM-dd";
                return json(okNew(obj("list", totals(samples, pattern, 0)), "OK"));
            }
            case "/smarthome/api/statistic/power": {
                List<long[]> samples = readings.get(r.p("deviceId"));
                if (samples == null) {
                    return failNew(404, "no readings for device " + r.p("deviceId"));
                }
                String type = r.p("statisticType");
                long since = System.currentTimeMillis() - ("month".equals(type) ? 30 : "week".equals(type) ? 7 : 1) * 86400_000L;
                String pattern = "day".equals(type) ? "HH:00" : "MM-dd";
                return json(okNew(obj("list", totals(samples, pattern, since)), "OK"));
            }
            case "/smarthome/api/opendoor":
                return json(okNew(page(filter(openLog, "deviceNum", r.p("deviceNum"), "deviceId", r.p("deviceId"))), "OK"));
            default:
                break;
        }
        if (r.path.equals("/smarthome/api/catEye/face") && r.method.equals("POST")) {
            JsonObject face = new JsonParser().parse(r.body).getAsJsonObject();
            String id = face.has("id") && !face.get("id").isJsonNull() ? face.get("id").getAsString() : null;
            Map<String, Object> saved = null;
            for (Map<String, Object> f : catEyeFaces) {
                if (f.get("id").equals(id)) {
                    saved = f;
                }
            }
            if (id != null && saved == null) {
                return failNew(404, "no such face");
            }
            if (saved == null) {
                saved = obj("id", String.valueOf(nextFaceId++));
                catEyeFaces.add(saved);
            }
            saved.put("num", face.get("num").getAsString());
            saved.put("nickName", face.get("nickName").getAsString());
            saved.put("fileURL", face.get("fileURL").getAsString());
            return json(okNew(true, "OK"));
        }
        if (r.path.startsWith("/smarthome/api/catEye/face/")) {
            String[] parts = r.path.substring("/smarthome/api/catEye/face/".length()).split("/");
            if (r.method.equals("DELETE") && parts.length == 2) {
                return catEyeFaces.removeIf(f -> f.get("num").equals(parts[0]) && f.get("id").equals(parts[1]))
                        ? json(okNew("OK", "OK")) : failNew(404, "no such face");
            }
            List<Map<String, Object>> faces = filter(catEyeFaces, "num", parts[0], null, null);
            for (Map<String, Object> f : faces) {
                f.put("fileURL", placePhoto((String) f.get("fileURL")));
            }
            return json(okNew(faces, "OK"));
        }
        if (r.path.startsWith("/smarthome/api/catEye/record/") && r.method.equals("DELETE")) {
            String id = r.path.substring("/smarthome/api/catEye/record/".length());
            return catEyeRecords.removeIf(m -> m.get("id").equals(id)) ? json(okNew("OK", "OK")) : failNew(404, "no such record");
        }
        if (r.path.startsWith("/smarthome/api/catEye/")) {
            // the cat-eye by id, or awaken/dormant by its number
            String[] parts = r.path.substring("/smarthome/api/catEye/".length()).split("/");
            Map<String, Object> eye = null;
            for (Map<String, Object> e : catEyes.getOrDefault(a.id, new ArrayList<>())) {
                if (e.get(parts.length == 1 ? "id" : "deviceNum").equals(parts[parts.length - 1])) {
                    eye = e;
                }
            }
            if (eye == null) {
                return failNew(404, "no such cat eye");
            }
            if (parts.length == 1) {
                return json(okNew(eye, "OK"));
            }
            if (parts[0].equals("awaken") && !"true".equals(eye.get("online"))) {
                return failNew(409, "cat eye offline");
            }
            eye.put("awake", parts[0].equals("awaken"));
            return json(okNew("OK", "OK"));
        }
        Gateway g = gateway(mine, r.p("num"));
        if (r.path.startsWith("/smarthome/api/v2/ctl/")) {
            if (g == null && r.body != null && r.body.startsWith("{")) {
                JsonObject body = new JsonParser().parse(r.body).getAsJsonObject();
                g = gateway(mine, body.has("num") ? body.get("num").getAsString() : null);
            }
            if (g == null) {
                return failNew(404, "no such gateway");
            }
        }
        switch (r.path) {
            case "/smarthome/api/v2/ctl/getSceneInfoList":
                return json(okNew(g.scenes, "OK"));
            case "/smarthome/api/v2/ctl/getDeviceSchemaList":
                if (g.devices.isEmpty() && V1Gateway.linked(g.num()) != null) {
                    return json(okNew(v1Devices(V1Gateway.linked(g.num()), state.baseUrl), "OK"));
                }
                return json(okNew(obj("devices", g.devices, "rooms", g.rooms), "OK"));
            case "/smarthome/api/v2/ctl/getDeviceData": {
                Map<String, Object> d = device(g, r.p("id"));
                if (d == null) {
                    return failNew(404, "no such device");
                }
                Map<String, Object> values = new LinkedHashMap<>();
                for (Object p : (List<?>) d.get("properties")) {
                    values.put((String) ((Map<?, ?>) p).get("name"), ((Map<?, ?>) p).get("value"));
                }
                return json(okNew(obj("id", d.get("id"), "properties", values), "OK"));
            }
            case "/smarthome/api/v2/ctl/ctrlDevice": {
                V2Gateway lan = V2Gateway.linked(g.num());
                if (lan != null && lan.holds(Long.parseLong(r.p("id")))) {
                    return relay(lan, r);
                }
                Map<String, Object> d = device(g, r.p("id"));
                if (d == null) {
                    return failNew(404, "no such device");
                }
                for (JsonElement e : new JsonParser().parse(r.body).getAsJsonArray()) {
                    JsonObject op = e.getAsJsonObject();
                    String name = op.get("path").getAsString().substring(1);
                    Map<String, Object> p = property(d, name);
                    if (p == null) {
                        return failNew(400, "no such property " + name);
                    }
                    p.put("value", value(op.get("value")));
                    if (name.equals("openDoor") && "1".equals(p.get("value"))) {
                        openLog.add(0, obj("deviceNum", g.num(), "deviceId", d.get("id"), "keyId", "0",
                                "label", "远程开锁", "openType", 5, "createTime", now()));
                    }
                }
                return json(okNew("OK", "OK"));
            }
            case "/smarthome/api/v1/ctl/GetSmartLockList":
            case "/smarthome/api/v1/ctl/SetSmartLock": {
                List<Map<String, Object>> keys = g == null ? null : lockKeys.get(g.num() + "/" + r.p("id"));
                if (keys == null) {
                    return failNew(404, "no such lock");
                }
                if (r.path.endsWith("GetSmartLockList")) {
                    return json(okNew(keys, "OK"));
                }
                // actionType 1: relabel the key
                for (Map<String, Object> k : keys) {
                    if (k.get("pwdId").equals(r.p("pwdId")) && "1".equals(r.p("actionType"))) {
                        k.put("label", r.p("label"));
                        return json(okNew("OK", "OK"));
                    }
                }
                return failNew(404, "no such key");
            }
            case "/smarthome/api/v2/ctl/startScene": {
                String id = new JsonParser().parse(r.body).getAsJsonObject().get("sceneId").getAsString();
                boolean found = false;
                for (Map<String, Object> s : g.scenes) {
                    s.put("current", s.get("id").equals(id));
                    found |= s.get("id").equals(id);
                }
                return found ? json(okNew(true, "OK")) : failNew(404, "no such scene");
            }
            default:
                return failNew(404, "no such path " + r.path);
        }
    }

    /** Hands a V2 control on to the gateway that runs linked to the cloud, and gives its answer. */
    private static Backend.Resp relay(V2Gateway lan, Backend.Req r) {
        String answer = null;
        try {
            for (JsonElement e : new JsonParser().parse(r.body).getAsJsonArray()) {
                JsonObject op = e.getAsJsonObject();
                answer = lan.control(Long.parseLong(r.p("id")), op.get("path").getAsString().substring(1), op.get("value").getAsString());
            }
        } catch (IllegalArgumentException e) {
            return failNew(400, e.getMessage());
        }
        return json(okNew(answer, "OK"));
    }

    /**
     * Adds (POST {"type":"1","data":machine}), edits (PUT, the same body, by id) or deletes
     * (DELETE ?id=&type=1) one of the user's gateways; null for the other kinds of bound device.
     */
    private Backend.Resp boundGateway(Backend.Req r, List<Gateway> mine) {
        if (r.method.equals("DELETE")) {
            if (!"1".equals(r.p("type"))) {
                return null;
            }
            return mine.removeIf(g -> String.valueOf(g.machine.get("id")).equals(r.p("id")))
                    ? json(okNew("OK", "OK")) : failNew(404, "no such gateway");
        }
        JsonObject body = new JsonParser().parse(r.body).getAsJsonObject();
        if (!body.has("type") || !body.get("type").getAsString().equals("1")) {
            return null;
        }
        JsonObject m = body.getAsJsonObject("data");
        String num = m.has("deviceNum") ? m.get("deviceNum").getAsString() : "";
        String name = m.has("deviceName") ? m.get("deviceName").getAsString() : "";
        if (num.isEmpty() || name.isEmpty()) {
            return failNew(400, "name and number are needed");
        }
        Gateway found = null;
        for (Gateway g : mine) {
            if (r.method.equals("POST") ? g.num().equals(num)
                    : m.has("id") && String.valueOf(g.machine.get("id")).equals(m.get("id").getAsString())) {
                found = g;
            }
        }
        if (r.method.equals("POST")) {
            if (found != null) {
                return failNew(409, "gateway already bound");
            }
            found = new Gateway(obj("id", String.valueOf(nextGatewayId++), "currentUse", mine.isEmpty() ? "1" : "0", "online", "1"));
            mine.add(found);
        } else if (found == null) {
            return failNew(404, "no such gateway");
        }
        for (String key : new String[]{"deviceName", "deviceNum", "deviceCode", "devicePwd", "deviceType"}) {
            if (m.has(key)) {
                found.machine.put(key, key.equals("deviceType") ? (Object) m.get(key).getAsInt() : m.get(key).getAsString());
            }
        }
        return json(okNew("OK", "OK"));
    }

    /**
     * The IoT cloud's control API, in its {"code","msg","data"} envelope: v2 reads and controls a V2
     * gateway's device as the smart home API does; v1 Set* changes the named values that a V1
     * gateway's device holds, and Get* gives them.
     */
    private Backend.Resp iotCloud(Backend.Req r) {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        if (r.path.startsWith("/v2/")) {
            r.path = "/smarthome/api/v2/ctl/" + Character.toLowerCase(name.charAt(0)) + name.substring(1);
            Map<?, ?> body = (Map<?, ?>) route(r).body;
            Object data = "OK".equals(body.get("data")) ? Boolean.TRUE : body.get("data");
            return json(obj("code", Integer.parseInt((String) body.get("code")), "msg", body.get("message"), "data", data));
        }
        V1Gateway v1 = V1Gateway.linked(r.p("num"));
        String id = r.p("id") != null ? r.p("id") : r.p("Id");
        Map<String, Integer> values = v1 == null || id == null ? null : v1.values(Integer.parseInt(id));
        if (values == null) {
            return json(obj("code", 1, "msg", "no such device", "data", null));
        }
        if (name.startsWith("Set")) {
            Map<String, Integer> given = new LinkedHashMap<>();
            for (String k : values.keySet()) {
                if (r.p(k) != null) {
                    given.put(k, Integer.parseInt(r.p(k)));
                }
            }
            v1.setValues(Integer.parseInt(id), given);
            return json(obj("code", 0, "msg", "OK", "data", true));
        }
        return json(obj("code", 0, "msg", "OK", "data", values));
    }

    /**
     * The IoT cloud's V1 calls in the {"resultCode","msg","data"} envelope (gateway devId or num,
     * device opid or id): a device's control (its control URL), the door lock's unlock, keys and
     * temporary passwords, the metering socket's switch, power and energy; each goes on to the
     * gateway stand-in of that number running in this process, as its LAN client would send it.
     */
    private Backend.Resp v1Control(Backend.Req r) {
        V1Gateway v1 = V1Gateway.linked(r.p("devId") != null ? r.p("devId") : r.p("num"));
        String opid = r.p("opid") != null ? r.p("opid") : r.p("id");
        if (v1 == null || opid == null || v1.values(Integer.parseInt(opid)) == null) {
            return json(obj("resultCode", "1", "msg", "no such device", "data", null));
        }
        int devId = Integer.parseInt(opid);
        JsonObject cmd = new JsonObject();
        String name = r.path.substring("/api/app/ctrl/".length());
        switch (name) {
            case "SetDevice":
                if (infrared(v1, devId)) {
                    // a remote's control URL sends the learned key given as its status
                    cmd.addProperty("cmd", "sendInfraredKey");
                    cmd.addProperty("keyID", Integer.parseInt(r.p("status")));
                    break;
                }
                // any other device takes the status, as from the metering socket's switch
            case "setHubSwitch":
            case "SmartLockOpen":
                cmd = command("controlDevice", devId);
                cmd.addProperty("unitCode", 0);
                // a lock opens with 100, as the LAN page sends it
                cmd.addProperty("value", Integer.parseInt(name.equals("SmartLockOpen") ? "100" : r.p("status") != null ? r.p("status") : r.p("outletSwitch")));
                break;
            case "getHubPower":
            case "getEleRecord": {
                Map<String, Integer> values = v1.values(devId);
                if (!values.containsKey("power")) {
                    return json(obj("resultCode", "1", "msg", "not a metering socket", "data", null));
                }
                boolean on = v1.relay(command("searchSingleDeviceStatus", devId)).get("status").getAsInt() > 0;
                return json(obj("resultCode", "0", "msg", "OK", "data", name.equals("getHubPower")
                        ? String.valueOf(on ? values.get("power") : 0) : obj("totalValue", values.get(r.p("timeType")))));
            }
            case "GetInfAirKey":
            case "GetInfTvKeys":
            case "GetInfDvdKeys":
            case "GetInfTopboxKeys":
            case "GetInfTeleTwoKeys":
            case "GetCtrlMachine":
                // the keys that the remote learned
                cmd.addProperty("cmd", "searchInfraredKey");
                cmd.addProperty("remoteID", devId);
                break;
            case "GetSmartLockList":
                cmd.addProperty("cmd", "searchDoorLockKeys");
                cmd.addProperty("lockID", devId);
                break;
            case "SetSmartLock":
                // actionType 1: relabel the key
                cmd.addProperty("cmd", "editDoorLockKey");
                cmd.addProperty("lockID", devId);
                cmd.addProperty("keyID", Integer.parseInt(r.p("pwdId")));
                cmd.addProperty("label", r.p("label"));
                break;
            case "GetTempPassWordList":
                cmd.addProperty("cmd", "searchDoorLockPasswords");
                cmd.addProperty("lockID", devId);
                break;
            case "SetTempPassWord":
                // actionType 0 adds a temporary password, 2 deletes one
                cmd.addProperty("lockID", devId);
                if ("2".equals(r.p("actionType"))) {
                    cmd.addProperty("cmd", "deleteDoorLockPassword");
                    cmd.addProperty("pswID", Integer.parseInt(r.p("pwdId")));
                } else {
                    long delay = Math.max(0, Long.parseLong(r.p("effectDelay")));
                    JsonObject password = new JsonObject();
                    password.addProperty("psw", r.p("tempPWD"));
                    password.addProperty("pswHour", Double.parseDouble(r.p("effectiveTime")));
                    password.addProperty("pswNum", Integer.parseInt(r.p("effectiveNum")));
                    password.addProperty("pswData", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
                            .format(new Date(System.currentTimeMillis() + delay * 1000)));
                    cmd.addProperty("cmd", "addDoorLockPassword");
                    cmd.add("password", password);
                }
                break;
            default:
                return null;
        }
        JsonObject reply = v1.relay(cmd);
        if (reply.get("code").getAsInt() != 0) {
            return json(obj("resultCode", String.valueOf(reply.get("code").getAsInt()), "msg", reply.get("msg").getAsString(), "data", null));
        }
        Object data = "OK";
        if (reply.has("status")) {
            data = String.valueOf(reply.get("status").getAsInt());
        } else if (reply.has("keys")) {
            List<Object> keys = new ArrayList<>();
            for (JsonElement e : reply.getAsJsonArray("keys")) {
                JsonObject k = e.getAsJsonObject();
                keys.add(!name.equals("GetSmartLockList") ? obj("key", k.get("keyID").getAsInt(), "name", k.get("keyName").getAsString(), "learned", true)
                        : obj("devId", opid, "pwdId", String.valueOf(k.get("keyID").getAsInt()), "keyType", k.get("keyType").getAsInt(),
                        "label", k.has("keyLable") ? k.get("keyLable").getAsString() : ""));
            }
            data = keys;
        } else if (reply.has("passwords")) {
            List<Object> passwords = new ArrayList<>();
            for (JsonElement e : reply.getAsJsonArray("passwords")) {
                JsonObject p = e.getAsJsonObject();
                passwords.add(obj("devId", opid, "pwdID", String.valueOf(p.get("pswID").getAsInt()), "tempPWD", p.get("psw").getAsString(),
                        "effectTime", p.get("pswData").getAsString(), "effectiveTime", p.get("pswHour").getAsDouble(),
                        "effectiveNum", p.get("pswNum").getAsInt(), "state", p.get("pswStatus").getAsInt()));
            }
            data = passwords;
        }
        return json(obj("resultCode", "0", "msg", "OK", "data", data));
    }

    private static boolean infrared(V1Gateway v1, int devId) {
        for (Device d : v1.devices()) {
            if (d.getDevID() == devId) {
                return d.getDevType() >= 1 && d.getDevType() <= 5;
            }
        }
        return false;
    }

    private static JsonObject command(String name, int devId) {
        JsonObject cmd = new JsonObject();
        cmd.addProperty("cmd", name);
        cmd.addProperty("devID", devId);
        return cmd;
    }

    /** the cat-eye with intercom account to, of the user with intercom user id from */
    private Map<String, Object> catEyeOf(String from, String to) {
        synchronized (state) {
            for (BackendState.Account a : state.accounts.values()) {
                if (from != null && from.equals(a.intercomUserId)) {
                    for (Map<String, Object> eye : catEyes.getOrDefault(a.id, new ArrayList<>())) {
                        if (eye.get("account").equals(to)) {
                            return eye;
                        }
                    }
                }
            }
        }
        return null;
    }

    private static Gateway gateway(List<Gateway> mine, String num) {
        for (Gateway g : mine) {
            if (g.num().equals(num)) {
                return g;
            }
        }
        return null;
    }

    /** a V1 gateway's rooms and devices, as the cloud reads them from the running gateway, with its control URL on this cloud */
    private static Map<String, Object> v1Devices(V1Gateway v1, String baseUrl) {
        List<Object> rooms = new ArrayList<>();
        for (Room room : v1.rooms()) {
            rooms.add(obj("id", String.valueOf(room.getRoomID()), "name", room.getRoomName()));
        }
        List<Object> devices = new ArrayList<>();
        for (Device d : v1.devices()) {
            Map<String, Object> device = device(String.valueOf(d.getDevID()), d.getName(), d.getDevType(), 0, String.valueOf(d.getRoomID()));
            device.put("status", d.getStatus());
            device.put("control_url", baseUrl + "api/app/ctrl/SetDevice");
            devices.add(device);
        }
        return obj("devices", devices, "rooms", rooms);
    }

    private static Map<String, Object> device(Gateway g, String id) {
        for (Map<String, Object> d : g.devices) {
            if (d.get("id").equals(id)) {
                return d;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> property(Map<String, Object> device, String name) {
        for (Object p : (List<?>) device.get("properties")) {
            if (name.equalsIgnoreCase((String) ((Map<?, ?>) p).get("name"))) {
                return (Map<String, Object>) p;
            }
        }
        return null;
    }

    private static Object value(JsonElement v) {
        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean()) {
            return v.getAsBoolean();
        }
        if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
            return v.getAsNumber().intValue();
        }
        return v.isJsonNull() ? null : v.getAsString();
    }

    private static List<Map<String, Object>> filter(List<Map<String, Object>> list, String k1, String v1, String k2, String v2) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : list) {
            if ((v1 == null || v1.equals(String.valueOf(m.get(k1)))) && (v2 == null || v2.equals(String.valueOf(m.get(k2))))) {
                out.add(m);
            }
        }
        return out;
    }

    private static Map<String, Object> page(List<Map<String, Object>> list) {
        return obj("total", list.size(), "list", list);
    }

    /** watt-hours summed per time text (hourly samples), for the samples since a time, oldest first */
    private static List<Object> totals(List<long[]> samples, String pattern, long since) {
        Map<String, Long> sums = new LinkedHashMap<>();
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.CHINA);
        for (long[] s : samples) {
            if (s[0] >= since) {
                sums.merge(f.format(new Date(s[0])), s[1], Long::sum);
            }
        }
        List<Object> list = new ArrayList<>();
        for (Map.Entry<String, Long> e : sums.entrySet()) {
            list.add(obj("timeStr", e.getKey(), "totalValue", e.getValue()));
        }
        return list;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }
}
