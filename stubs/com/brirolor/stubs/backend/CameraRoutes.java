/*
 * Part of the stand-in REST backend (see Backend): the user's cameras (device set type "3") that the
 * camera module lists and whose password it changes, the snapshots that it uploads and the capture
 * records that it adds (listed by camera on the smart-home part's capture page); the camera set is added to the device sets that the smart-home part lists.
 * Cat-eyes (device set type "2") are added, edited and deleted here too, in the smart-home part's list.
 * The demo resident 13800000000 has a camera DRA100001 (admin/123456), the
 * camera that the com.dratelor.Jni stand-in holds, a TP-Link camera TP1CAM00000010001 (type 6000) and a
 * 720P camera PSD100001 (type 4000), whose Wi-Fi the com.hichip stand-in sets. Token: "Authorization: Bearer".
 */
package com.brirolor.stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.brirolor.stubs.backend.Backend.failNew;
import static com.brirolor.stubs.backend.Backend.json;
import static com.brirolor.stubs.backend.Backend.obj;
import static com.brirolor.stubs.backend.Backend.okNew;

public class CameraRoutes implements Backend.Part {

    public static class Camera {
        public String id, deviceName, deviceId, userName, devicePwd;
        public int deviceType;
    }

    public static class CaptureRecord {
        public String id, childNum, url, recordTime;
    }

    private final BackendState state;
    /** the part that lists the user's other device sets, to which the camera set is added */
    private final SmartHomeRoutes devices;
    /** by account id */
    public final Map<String, List<Camera>> cameras = new LinkedHashMap<>();
    public final Map<String, List<CaptureRecord>> captureRecords = new LinkedHashMap<>();
    /** uploaded files' sizes, by url */
    public final Map<String, Integer> uploads = new LinkedHashMap<>();
    private int nextId = 1;

    CameraRoutes(BackendState state, SmartHomeRoutes devices) {
        this.state = state;
        this.devices = devices;
        BackendState.Account resident = state.byAccount("13800000000");
        if (resident != null) {
            add(resident, "客厅摄像机", "DRA100001", "admin", "123456", 5000);
            add(resident, "门口摄像机", "TP1CAM00000010001", "admin", "123456", 6000);
            add(resident, "书房摄像机", "PSD100001", "admin", "123456", 4000);
        }
    }

    public synchronized Camera add(BackendState.Account a, String name, String deviceId, String user, String pwd, int type) {
        Camera c = new Camera();
        c.id = String.valueOf(nextId++);
        c.deviceName = name;
        c.deviceId = deviceId;
        c.userName = user;
        c.devicePwd = pwd;
        c.deviceType = type;
        camerasOf(a).add(c);
        return c;
    }

    private List<Camera> camerasOf(BackendState.Account a) {
        if (!cameras.containsKey(a.id)) {
            cameras.put(a.id, new ArrayList<Camera>());
        }
        return cameras.get(a.id);
    }

    private Camera find(BackendState.Account a, String id) {
        for (Camera c : camerasOf(a)) {
            if (c.id.equals(id)) {
                return c;
            }
        }
        return null;
    }

    private Map<String, Object> machine(Camera c) {
        return obj("id", c.id, "machineType", "3", "deviceName", c.deviceName, "deviceId", c.deviceId,
                "userName", c.userName, "devicePwd", c.devicePwd, "deviceType", c.deviceType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public synchronized Backend.Resp route(Backend.Req r) {
        if (r.path.equals("/api/app/photoRecord/deleteById") && r.method.equals("DELETE")) {
            BackendState.Account a = state.byToken(r.bearer);
            boolean gone = a != null && captureRecords.getOrDefault(a.id, new ArrayList<CaptureRecord>()).removeIf(c -> c.id.equals(r.p("id")));
            return json(obj("resultCode", gone ? "0" : "1", "msg", gone ? "OK" : "no such record", "data", gone,
                    "idnName", state.baseUrl, "token", r.bearer));
        }
        if (!r.path.startsWith("/smarthome/api/")) {
            return null;
        }
        BackendState.Account a = state.byToken(r.bearer);
        String what = r.path.substring("/smarthome/api/".length());
        if (!what.equals("device") && !what.equals("catEye/uploadFaceImages") && !what.equals("photoRecord")) {
            return null;
        }
        if (a == null) {
            return failNew(401, "unauthorized");
        }
        if (what.equals("catEye/uploadFaceImages")) {
            String file = r.p("file");
            if (file == null || file.isEmpty()) {
                return json(failCode(1, "no file"));
            }
            String url = state.baseUrl + "files/" + (uploads.size() + 1);
            uploads.put(url, file.length());
            return json(okNew(obj("url", url), "OK"));
        }
        if (what.equals("photoRecord") && r.method.equals("GET")) {
            // the records of the listed cameras, a page of pageSize
            List<Object> list = new ArrayList<>();
            for (CaptureRecord c : captureRecords.getOrDefault(a.id, new ArrayList<CaptureRecord>())) {
                if (java.util.Arrays.asList(String.valueOf(r.p("childNum")).split(",")).contains(c.childNum)) {
                    Camera camera = null;
                    for (Camera each : camerasOf(a)) {
                        camera = each.deviceId.equals(c.childNum) ? each : camera;
                    }
                    list.add(obj("id", Long.parseLong(c.id), "childNum", c.childNum, "deviceName", camera == null ? null : camera.deviceName,
                            "url", c.url, "recordTime", c.recordTime));
                }
            }
            int size = Integer.parseInt(r.p("pageSize")), from = Math.min(list.size(), (Integer.parseInt(r.p("pageNum")) - 1) * size);
            return json(okNew(obj("total", list.size(), "list", list.subList(from, Math.min(list.size(), from + size))), "OK"));
        }
        if (what.equals("photoRecord")) {
            JsonObject body = new JsonParser().parse(r.body).getAsJsonObject();
            CaptureRecord record = new CaptureRecord();
            record.id = String.valueOf(nextId++);
            record.childNum = text(body, "childNum");
            record.url = text(body, "url");
            record.recordTime = text(body, "recordTime");
            if (!captureRecords.containsKey(a.id)) {
                captureRecords.put(a.id, new ArrayList<CaptureRecord>());
            }
            captureRecords.get(a.id).add(record);
            return json(okNew(true, "OK"));
        }
        if (r.method.equals("GET")) {
            List<Object> list = new ArrayList<>();
            for (Camera c : camerasOf(a)) {
                list.add(machine(c));
            }
            Backend.Resp others = devices.route(r);
            Object sets = others == null ? null : ((Map<?, ?>) others.body).get("data");
            if (!(sets instanceof List)) {
                return others;
            }
            ((List<Object>) sets).add(obj("type", "3", "data", list));
            return others;
        }
        if (r.method.equals("DELETE") && "2".equals(r.p("type"))) {
            return catEyesOf(a).removeIf(e -> e.get("id").equals(r.p("id"))) ? json(okNew(r.p("id"), "OK")) : json(failCode(1, "no such cat-eye"));
        }
        if (r.method.equals("POST") || r.method.equals("PUT")) {
            JsonObject body = new JsonParser().parse(r.body).getAsJsonObject();
            if ("2".equals(text(body, "type"))) {
                return catEye(a, r.method, body.getAsJsonObject("data"));
            }
        }
        if (r.method.equals("DELETE") && "3".equals(r.p("type"))) {
            Camera c = find(a, r.p("id"));
            return c != null && camerasOf(a).remove(c) ? json(okNew(c.id, "OK")) : json(failCode(1, "no such camera"));
        }
        if (r.method.equals("POST")) {
            JsonObject body = new JsonParser().parse(r.body).getAsJsonObject();
            if (!"3".equals(text(body, "type"))) {
                return null;
            }
            JsonObject data = body.getAsJsonObject("data");
            Camera c = add(a, text(data, "deviceName"), text(data, "deviceId"), text(data, "userName"),
                    text(data, "devicePwd"), data.get("deviceType").getAsInt());
            return json(okNew(c.id, "OK"));
        }
        if (r.method.equals("PUT")) {
            JsonObject body = new JsonParser().parse(r.body).getAsJsonObject();
            if (!"3".equals(text(body, "type"))) {
                return null;
            }
            JsonObject data = body.getAsJsonObject("data");
            Camera c = find(a, text(data, "id"));
            if (c == null) {
                return json(failCode(1, "no such camera"));
            }
            c.deviceName = text(data, "deviceName");
            c.deviceId = text(data, "deviceId");
            c.userName = text(data, "userName");
            c.devicePwd = text(data, "devicePwd");
            return json(okNew(c.id, "OK"));
        }
        return null;
    }

    private List<Map<String, Object>> catEyesOf(BackendState.Account a) {
        return devices.catEyes.computeIfAbsent(a.id, k -> new ArrayList<>());
    }

    /** binds a cat-eye by its number and hardware code (POST), or renames it and sets its password (PUT, by id) */
    private Backend.Resp catEye(BackendState.Account a, String method, JsonObject data) {
        String num = text(data, "deviceNum");
        if (method.equals("POST")) {
            if (num == null || num.isEmpty() || text(data, "deviceCode") == null || text(data, "deviceCode").isEmpty()) {
                return json(failCode(1, "number and hardware code are needed"));
            }
            for (Map<String, Object> e : catEyesOf(a)) {
                if (num.equals(e.get("deviceNum"))) {
                    return json(failCode(1, "cat-eye already bound"));
                }
            }
            String id = "ce" + nextId++;
            catEyesOf(a).add(obj("id", id, "deviceId", num, "deviceNum", num, "deviceCode", text(data, "deviceCode"),
                    "deviceName", text(data, "deviceName"), "devicePwd", text(data, "devicePwd"), "deviceType", data.get("deviceType").getAsInt(),
                    "account", "catEye" + num, "online", "true", "awake", false, "messages", new ArrayList<String>()));
            return json(okNew(id, "OK"));
        }
        for (Map<String, Object> e : catEyesOf(a)) {
            if (e.get("id").equals(text(data, "id"))) {
                e.put("deviceName", text(data, "deviceName"));
                e.put("devicePwd", text(data, "devicePwd"));
                return json(okNew(text(data, "id"), "OK"));
            }
        }
        return json(failCode(1, "no such cat-eye"));
    }

    private static String text(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : null;
    }

    private static Map<String, Object> failCode(int code, String message) {
        return obj("code", code, "message", message, "data", null);
    }
}
