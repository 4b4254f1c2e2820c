/*
 * Stand-in for the app's REST backend (public cloud, private cloud and smart entry service), which
 * can't be had: a small HTTP server on 127.0.0.1 over the in-memory BackendState. Each answer is
 * computed from the request and the state, in the envelopes that com.brirolor.http parses:
 * {"State","Code","Msg","Data"} for the old MobileApi paths and {"code","message","data"} for the
 * api/talkbackmobile paths. Start: Backend [port] (none: BACKEND_PORT, else 8080, the port of Config's default server).
 */
package com.brirolor.stubs.backend;

import com.brirolor.stubs.qiniu.QiniuUploadServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves every request through handle, which gathers query parameters, then form, multipart text
 * or top-level JSON object fields into one map, so a body field replaces a query parameter of the
 * same name; it also keeps any Bearer token. route offers the request to each Part in the order
 * the constructor adds them, and the first answer that is not null wins. Only then do the fixed
 * login and host paths apply, followed by paths checked with a token parameter and paths checked
 * with the Authorization header. A RuntimeException becomes a 500 answer in the old envelope.
 * start must run before getBaseUrl or stop, since it creates both servers.
 */
public class Backend {

    /** Old envelope codes: 2 is an invalid token, which makes the app log in again. */
    static final int CODE_FAIL = 1;
    static final int CODE_TOKEN = 2;

    /** A part of the backend in a file of its own: answers the paths it serves, else null. */
    interface Part {
        Resp route(Req r);
    }

    private final BackendState state;
    private final Gson gson = new Gson();
    private final List<Part> parts = new ArrayList<>();
    private HttpServer server;
    /** Qiniu's upload server, started and stopped with this one */
    private QiniuUploadServer qiniu;

    public Backend(BackendState state) {
        this.state = state;
        SmartHomeRoutes smartHome = new SmartHomeRoutes(state);
        parts.add(new CameraRoutes(state, smartHome));
        parts.add(smartHome);
        parts.add(new IntercomRoutes(state));
        parts.add(new ParkingRoutes(state));
        parts.add(new AppRoutes(state));
        parts.add(new DoorRoutes(state));
    }

    public BackendState state() {
        return state;
    }

    /** the part of the given class, to read its state */
    public <T> T part(Class<T> type) {
        for (Part part : parts) {
            if (type.isInstance(part)) {
                return type.cast(part);
            }
        }
        return null;
    }

    /** Listens on 127.0.0.1:port, a free port when port is 0. */
    public Backend start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        state.baseUrl = getBaseUrl();
        qiniu = new QiniuUploadServer(state).start(0);
        return this;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
        qiniu.stop();
    }

    public static void main(String[] args) throws IOException {
        String port = args.length > 0 ? args[0] : System.getenv("BACKEND_PORT");
        Backend backend = new Backend(BackendState.demo()).start(port == null ? 8080 : Integer.parseInt(port));
        System.out.println("Stand-in backend listening on " + backend.getBaseUrl()
                + " (resident 13800000000/123456, guard guard01/123456), Qiniu upload stand-in on " + backend.qiniu.getHost());
    }

    // ---- request plumbing

    static class Req {
        String method, path, bearer, body;
        final Map<String, String> params = new HashMap<>();

        String p(String name) {
            return params.get(name);
        }
    }

    /** status and JSON body */
    static class Resp {
        final int status;
        final Object body;

        Resp(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        Resp resp;
        try {
            Req req = new Req();
            req.method = ex.getRequestMethod();
            req.path = ex.getRequestURI().getPath();
            parse(ex.getRequestURI().getRawQuery(), req.params);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String body = read(ex.getRequestBody());
            req.body = body;
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(body, req.params);
            } else if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), req.params);
            } else if (type != null && type.startsWith("application/json") && body.trim().startsWith("{")) {
                for (Map.Entry<String, JsonElement> e : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
                    req.params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
                }
            }
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) {
                req.bearer = auth.substring(7);
            }
            resp = route(req);
        } catch (RuntimeException e) {
            resp = new Resp(500, fail(CODE_FAIL, "server error: " + e));
        }
        byte[] out = gson.toJson(resp.body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(resp.status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return new String(bos.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void parse(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8");
            into.put(k, v);
        }
    }

    /** text parts only, as HttpUtil.turn2RequestBody sends them */
    private static void parseMultipart(String body, String boundary, Map<String, String> into) {
        for (String part : body.split("--" + boundary)) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String value = part.substring(head + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            into.put(part.substring(name + 6, part.indexOf('"', name + 6)), value);
        }
    }

    // ---- envelopes

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("State", true);
        m.put("Code", 0);
        m.put("Msg", "OK");
        m.put("Data", data);
        return m;
    }

    static Map<String, Object> fail(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("State", false);
        m.put("Code", code);
        m.put("Msg", msg);
        m.put("Data", null);
        return m;
    }

    static Map<String, Object> okNew(Object data, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "0");
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    static Resp failNew(int status, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", String.valueOf(status));
        m.put("message", message);
        m.put("data", null);
        return new Resp(status, m);
    }

    static Resp json(Object body) {
        return new Resp(200, body);
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    // ---- entities, with the field names of the app's entity classes

    private Map<String, Object> house(BackendState.Account a) {
        return obj("id", a.id, "account", a.account, "nickName", a.nickName, "headImage", a.headImage,
                "faceImg", a.faceImg, "intercomUserId", a.intercomUserId, "intercomToken", a.intercomToken,
                "sipExpirationTime", a.sipExpirationTime);
    }

    private Map<String, Object> room(BackendState.Room r) {
        return r == null ? null : obj("ID", r.id, "CO_ID", r.coId, "Name", r.name);
    }

    private List<Object> doors(BackendState.Account a, String type, String coId, boolean newStyle) {
        List<Object> list = new ArrayList<>();
        for (BackendState.Door d : state.doorsOf(a, type, coId)) {
            if (newStyle) {
                list.add(obj("num", d.num, "name", d.name, "intercomUserId", d.intercomUserId, "online", d.online));
            } else if (BackendState.K2K3.equals(type)) {
                list.add(obj("ID", d.id, "Name", d.name));
            } else {
                list.add(obj("EQ_Num", d.num, "EQ_Name", d.name, "EQ_TalkName", d.intercomUserId));
            }
        }
        return list;
    }

    private String privateHost(BackendState.Account a) {
        return a.onPrivateCloud ? state.baseUrl : "";
    }

    // ---- routes

    private Resp route(Req r) {
        for (Part part : parts) {
            Resp resp = part.route(r);
            if (resp != null) {
                return resp;
            }
        }
        String path = r.path;
        // public cloud
        if (path.equals("/PublicApi/House/GetPrivateHost")) {
            BackendState.Account a = state.byAccount(r.p("account"));
            return json(a == null ? fail(CODE_FAIL, "account not found") : ok(privateHost(a)));
        }
        if (path.equals("/PublicApi/House/Login")) {
            String token = state.login(r.p("account"), r.p("password"));
            if (token == null) {
                return json(fail(CODE_FAIL, "wrong account or password"));
            }
            return json(ok(obj("House", house(state.byAccount(r.p("account"))), "PrivateHost", privateHost(state.byAccount(r.p("account"))))));
        }
        // private cloud, token in query or form
        if (path.equals("/MobileApi/House/Login")) {
            String token = state.login(r.p("account"), r.p("password"));
            if (token == null) {
                return json(fail(CODE_FAIL, "wrong account or password"));
            }
            BackendState.Account a = state.byToken(token);
            return json(ok(obj("Token", token, "House", house(a), "PriRoomView", room(state.rooms.get(a.defaultRoomId)))));
        }
        if (path.equals("/MobileApi/House/InitialUpdate")) {
            return json(initialUpdate(r));
        }
        if (path.equals("/GuestApi/PrivateCloud/GetSubSystems")) {
            List<Object> list = new ArrayList<>();
            list.add(obj("SubSystem", 1, "SubSystemHost", state.baseUrl));
            return json(ok(list));
        }
        if (path.startsWith("/MobileApi/") || path.startsWith("/SmartEntryApi/")) {
            BackendState.Account a = state.byToken(r.p("token"));
            if (a == null) {
                return json(fail(CODE_TOKEN, "token invalid"));
            }
            return tokenRoute(r, a);
        }
        // header token
        BackendState.Account a = state.byToken(r.bearer);
        if (path.startsWith("/api/talkbackmobile/")) {
            if (a == null) {
                return failNew(401, "unauthorized");
            }
            return newRoute(r, a);
        }
        if (path.startsWith("/Api/")) {
            if (a == null) {
                return json(fail(CODE_TOKEN, "token invalid"));
            }
            return headerRoute(r, a);
        }
        return new Resp(404, fail(CODE_FAIL, "no such path " + path));
    }

    private Resp tokenRoute(Req r, BackendState.Account a) {
        switch (r.path) {
            case "/MobileApi/House/GetMyThirdAccount": {
                List<Object> list = new ArrayList<>();
                String type = r.p("thirdType");
                for (Map.Entry<Integer, String> e : a.thirdAccounts.entrySet()) {
                    if (type == null || type.equals(String.valueOf(e.getKey()))) {
                        list.add(obj("ThirdType", e.getKey(), "AccountJson", e.getValue()));
                    }
                }
                return json(ok(list));
            }
            case "/MobileApi/House/GetMyCommunity": {
                List<Object> list = new ArrayList<>();
                for (BackendState.Community c : state.communitiesOf(a)) {
                    list.add(obj("ID", c.id, "Name", c.name, "EqSerial", c.eqSerial));
                }
                return json(ok(list));
            }
            case "/MobileApi/House/GetUserRoom": {
                List<Object> list = new ArrayList<>();
                for (String id : a.roomIds) {
                    list.add(room(state.rooms.get(id)));
                }
                return json(ok(list));
            }
            case "/MobileApi/Publisher/Publish":
            case "/SmartEntryApi/Publisher/Publish":
                return json(publish(a, r.p("channel"), r.p("message")));
            case "/SmartEntryApi/Equipment/GetMyEquipment":
                return json(ok(doors(a, BackendState.U9, null, false)));
            case "/SmartEntryApi/Affiche/GetMyAffiche": {
                List<Object> list = new ArrayList<>();
                for (BackendState.Affiche n : state.affiches) {
                    if (state.reaches(a, n.coId)) {
                        list.add(obj("ID", n.id, "CO_ID", n.coId, "Title", n.title, "Content", n.content, "ReleaseTime", n.releaseTime));
                    }
                }
                return json(ok(list));
            }
            case "/MobileApi/Equipment/GetEquipments":
                if (!state.reaches(a, r.p("coid"))) {
                    return json(fail(CODE_FAIL, "not your community"));
                }
                return json(ok(doors(a, BackendState.K2K3, r.p("coid"), false)));
            case "/MobileApi/Equipment/Unlock": {
                BackendState.Door d = state.door(a, r.p("equipmentId"));
                if (d == null || !d.coId.equals(r.p("coid"))) {
                    return json(fail(CODE_FAIL, "door not found"));
                }
                return json(unlock(d, a, "door offline"));
            }
            default:
                return securityRoute(r.path.replace("/SmartEntryApi/Security/", ""), r, a);
        }
    }

    private Resp headerRoute(Req r, BackendState.Account a) {
        switch (r.path) {
            case "/Api/MobileApi/HouseUnlock":
            case "/Api/5KMobileApi/Unlock": {
                BackendState.Door d = state.door(a, r.p("Channel"));
                boolean k5 = r.path.contains("5K");
                if (d == null || k5 != BackendState.K5.equals(d.type)) {
                    return json(fail(CODE_FAIL, "door not found"));
                }
                Map<String, Object> result = unlock(d, a, "door offline");
                if (Boolean.TRUE.equals(result.get("Data"))) {
                    result.put("Data", d.name);
                }
                return json(result);
            }
            case "/Api/SmartEntryApi/Publisher/Publish":
                return json(publish(a, r.p("channel"), r.p("message")));
            default:
                return securityRoute(r.path.replace("/Api/SmartEntryApi/Security/", ""), r, a);
        }
    }

    private Resp securityRoute(String what, Req r, BackendState.Account a) {
        if (!a.guard && (what.equals("GetCommunities") || what.equals("SearchEquipment") || what.equals("GetEquipmentByCoid"))) {
            return json(fail(CODE_FAIL, "not a security account"));
        }
        switch (what) {
            case "GetCommunities": {
                List<Object> list = new ArrayList<>();
                for (BackendState.Community c : state.communitiesOf(a)) {
                    list.add(obj("ID", c.id, "id", c.id, "Name", c.name));
                }
                return json(ok(list));
            }
            case "SearchEquipment":
                return json(ok(doors(a, BackendState.U9, null, false)));
            case "GetEquipmentByCoid":
                return json(ok(doors(a, BackendState.U9, r.p("coid"), false)));
            default:
                return new Resp(404, fail(CODE_FAIL, "no such path " + r.path));
        }
    }

    private Resp newRoute(Req r, BackendState.Account a) {
        String rest = r.path.substring("/api/talkbackmobile/house/equipments".length());
        if (!r.path.startsWith("/api/talkbackmobile/house/equipments")) {
            return failNew(404, "no such path " + r.path);
        }
        String id = rest.startsWith("/") ? rest.substring(1) : null;
        if ("GET".equals(r.method)) {
            if (id != null && !state.reaches(a, id)) {
                return failNew(403, "not your community");
            }
            return json(okNew(doors(a, null, id, true), "OK"));
        }
        BackendState.Door d = id == null ? null : state.door(a, id);
        if (d == null) {
            return failNew(404, "door not found");
        }
        Map<String, Object> result = unlock(d, a, "door offline");
        return json(okNew(result.get("Data"), (String) result.get("Msg")));
    }

    /** Binds the account to its default room on first use and logs it in. */
    private Map<String, Object> initialUpdate(Req r) {
        String token = state.login(r.p("Account"), r.p("Password"));
        if (token == null) {
            return fail(CODE_FAIL, "wrong account or password");
        }
        BackendState.Room room = state.rooms.get(r.p("DefaultRoomId"));
        if (room == null) {
            return fail(CODE_FAIL, "room not found");
        }
        BackendState.Account a = state.byToken(token);
        synchronized (state) {
            if (!a.roomIds.contains(room.id)) {
                a.roomIds.add(room.id);
            }
            a.defaultRoomId = room.id;
            if (r.p("NickName") != null) {
                a.nickName = r.p("NickName");
            }
        }
        return ok(obj("Token", token, "House", house(a), "PriRoomView", room(room)));
    }

    /** Opens the door when it is online: Data true, else Data false with the reason. */
    private Map<String, Object> unlock(BackendState.Door d, BackendState.Account a, String offline) {
        if (!d.online) {
            Map<String, Object> m = ok(false);
            m.put("Msg", offline);
            return m;
        }
        state.publish(d, "{\"Cmd\":\"Unlock\",\"UserId\":\"" + a.id + "\"}", true);
        return ok(true);
    }

    /** Publishes a message to a door; a "Unlock" command opens it. */
    private Map<String, Object> publish(BackendState.Account a, String channel, String message) {
        BackendState.Door d = state.door(a, channel);
        if (d == null) {
            return fail(CODE_FAIL, "door not found");
        }
        if (!d.online) {
            return fail(CODE_FAIL, "door offline");
        }
        String cmd;
        try {
            JsonObject json = new JsonParser().parse(message).getAsJsonObject();
            cmd = json.has("Cmd") ? json.get("Cmd").getAsString() : null;
        } catch (RuntimeException e) {
            cmd = null;
        }
        if (cmd == null) {
            return fail(CODE_FAIL, "bad message");
        }
        state.publish(d, message, "Unlock".equals(cmd));
        return ok(null);
    }
}
