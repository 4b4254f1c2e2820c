/*
 * Stand-in for the app's own REST endpoints (user centre, app version, home page, SIP service,
 * orders and pay), which can't be had: a part of the stand-in Backend. Its state is kept here per
 * BackendState (AppRoutes.of(state)) and every answer is computed from it and the request. The
 * token endpoint hands out BackendState's tokens, so the other parts accept them. Pay channels
 * never confirm a payment here: orders stay unpaid.
 */
package com.brirolor.stubs.backend;

import com.brirolor.stubs.qiniu.QiniuUploadServer;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;

import static com.brirolor.stubs.backend.Backend.json;
import static com.brirolor.stubs.backend.Backend.obj;
import static com.brirolor.stubs.backend.Backend.okNew;

public class AppRoutes implements Backend.Part {

    private static final Map<BackendState, AppRoutes> BY_STATE = new WeakHashMap<>();
    /** the app's package, whose versions this server knows */
    public static final String PACKAGE = "com.welmelor.app";
    public static final int TOKEN_SECONDS = 7200;
    /** function modules that the app opens as its own pages */
    static final List<String> NATIVE = Arrays.asList("CloudParking", "DoorLock", "SmartHome", "Mine", "MineO2O", "u_tenement", "Sip", "More");

    public static class Profile {
        public int gender;
        public String avatar;
    }

    public static class Order {
        public String orderNo, accountId, kind, name, createTime;
        public int months;
        public double amount;
        public boolean paid;
    }

    private final BackendState state;
    private final Random random = new Random();
    private final Set<String> clientTokens = new HashSet<>();
    /** the newest app version on offer; the installed app is versionCode 1 */
    public int versionCode = 1;
    public String versionName = "1.0_release", note = "";
    public boolean forced;
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    public final Map<String, Profile> profiles = new LinkedHashMap<>();
    /** community id -> modules of its middle tabs and of the function grid */
    public final Map<String, List<String>> tabs = new LinkedHashMap<>();
    public final Map<String, List<String>> functions = new LinkedHashMap<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    public final Map<String, String> ubPasswords = new LinkedHashMap<>();
    public final List<String> feedback = new ArrayList<>();
    /** per account id: SIP service paid until, absent while never paid */
    public final Map<String, String> sipPaidUntil = new LinkedHashMap<>();
    public double sipUnitPrice = 10.0;

    AppRoutes(BackendState state) {
        this.state = state;
        synchronized (BY_STATE) {
            BY_STATE.put(state, this);
        }
        tabs.put("C1", Arrays.asList("DoorLock", "SmartHome"));
        tabs.put("C2", Arrays.asList("CloudParking", "Tenement"));
        functions.put("C1", Arrays.asList("DoorLock", "SmartHome", "CloudParking", "Sip", "Market", "More"));
        functions.put("C2", Arrays.asList("DoorLock", "CloudParking", "More"));
        BackendState.Account resident = state.byAccount("13800000000");
        if (resident != null) {
            addOrder(resident, "property", "Property fee 2026", 1, 120.0);
        }
    }

    /** the app routes of a backend's state */
    public static AppRoutes of(BackendState state) {
        synchronized (BY_STATE) {
            return BY_STATE.get(state);
        }
    }

    public synchronized Order addOrder(BackendState.Account a, String kind, String name, int months, double amount) {
        Order o = new Order();
        o.orderNo = "O" + (1001 + orders.size());
        o.accountId = a.id;
        o.kind = kind;
        o.name = name;
        o.months = months;
        o.amount = amount;
        o.createTime = now();
        orders.put(o.orderNo, o);
        return o;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ---- envelopes of the app's calls

    /** {"code":"1","message":...} */
    private static Map<String, Object> failCode(String message) {
        Map<String, Object> m = okNew(null, message);
        m.put("code", "1");
        return m;
    }

    /** {"resultCode","msg","data"} of the older calls */
    private static Map<String, Object> result(Object data, String msg) {
        return obj("resultCode", data == null ? "1" : "0", "msg", msg, "data", data);
    }

    private JsonObject body(Backend.Req r) {
        try {
            JsonElement e = new JsonParser().parse(r.body == null ? "" : r.body);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private boolean clientOrUser(Backend.Req r) {
        return r.bearer != null && (clientTokens.contains(r.bearer) || state.byToken(r.bearer) != null);
    }

    @Override
    public synchronized Backend.Resp route(Backend.Req r) {
        String p = r.path;
        switch (p) {
            case "/api/ucenter-mobile/private-clouds": {
                List<Object> list = new ArrayList<>();
                list.add(obj("name", "Local cloud", "host", state.baseUrl, "icon", ""));
                return json(list);
            }
            case "/api/ucenter-mobile/app/version":
                if (!PACKAGE.equals(r.p("packageName"))) {
                    return json(failCode("unknown package"));
                }
                return json(okNew(obj("versionCode", versionCode, "versionName", versionName, "note", note,
                        "filePath", state.baseUrl + "download/" + PACKAGE + "-" + versionCode + ".apk", "forced", forced), "OK"));
            case "/connect/token":
                return token(r);
            case "/api/ucenter-mobile/areas":
                return json(areas());
            default:
                break;
        }
        if (p.startsWith("/download/")) {
            // there is no package to install here: the file says which version it stands for
            return json(obj("package", PACKAGE, "versionCode", versionCode, "versionName", versionName));
        }
        if (!p.startsWith("/api/ucenter-mobile/") && !p.startsWith("/api/o2o/") && !p.startsWith("/api/pay/")
                && !p.startsWith("/api/talkbackmobile/house") && !p.startsWith("/api/talkbackmobile/sip/")) {
            return null;
        }
        if (p.startsWith("/api/talkbackmobile/house/equipments")) {
            return null;
        }
        // registration and password reset run on a client token
        switch (p) {
            case "/api/ucenter-mobile/account":
                if ("POST".equals(r.method)) {
                    return clientOrUser(r) ? register(body(r)) : Backend.failNew(401, "unauthorized");
                }
                break;
            case "/api/ucenter-mobile/account/exists":
                return json(okNew(state.byAccount(r.p("account")) != null, "OK"));
            case "/api/ucenter-mobile/sms-code": {
                String phone = str(body(r), "phoneNumber");
                if (state.byAccount(phone) == null) {
                    return json(failCode("account not found"));
                }
                smsCodes.put(phone, String.format(Locale.US, "%06d", random.nextInt(1000000)));
                // the text message the phone would get
                System.out.println("SMS to " + phone + ": your verification code is " + smsCodes.get(phone));
                return json(okNew(null, "code sent"));
            }
            case "/api/ucenter-mobile/account/password": {
                JsonObject b = body(r);
                BackendState.Account a = state.byAccount(str(b, "phoneNumber"));
                String code = smsCodes.get(str(b, "phoneNumber"));
                if (a == null || code == null || !code.equals(str(b, "code"))) {
                    return json(failCode("wrong verification code"));
                }
                smsCodes.remove(a.account);
                a.password = str(b, "password");
                return json(okNew(null, "password reset"));
            }
            default:
                break;
        }
        BackendState.Account a = state.byToken(r.bearer);
        if (a == null) {
            return Backend.failNew(401, "unauthorized");
        }
        return userRoute(r, a);
    }

    private Backend.Resp token(Backend.Req r) {
        if ("client_credentials".equals(r.p("grant_type"))) {
            String token = UUID.randomUUID().toString().replace("-", "");
            clientTokens.add(token);
            return json(obj("access_token", token, "expires_in", TOKEN_SECONDS, "token_type", "Bearer"));
        }
        String token = state.login(r.p("username"), r.p("password"));
        if (token == null) {
            return new Backend.Resp(400, obj("error", "invalid_grant", "error_description", "invalid_username_or_password"));
        }
        return json(obj("access_token", token, "expires_in", TOKEN_SECONDS, "token_type", "Bearer"));
    }

    private Backend.Resp register(JsonObject b) {
        String phone = str(b, "phoneNumber");
        String password = str(b, "password");
        if (phone == null || password == null || password.length() < 6) {
            return json(failCode("phone number and a password of 6 or more are needed"));
        }
        if (state.byAccount(phone) != null) {
            return json(failCode("the account already exists"));
        }
        BackendState.Account a = state.addHouse(phone, password);
        a.sipExpirationTime = null;
        return json(okNew(obj("id", a.id, "phoneNumber", phone), "registered"));
    }

    private Backend.Resp userRoute(Backend.Req r, BackendState.Account a) {
        String p = r.path;
        Profile profile = profiles.get(a.id);
        if (profile == null) {
            profile = new Profile();
            profiles.put(a.id, profile);
        }
        if (p.startsWith("/api/ucenter-mobile/community/default/")) {
            return json(bind(a, p.substring("/api/ucenter-mobile/community/default/".length())));
        }
        if (p.startsWith("/api/ucenter-mobile/community/")) {
            BackendState.Community c = state.communities.get(p.substring("/api/ucenter-mobile/community/".length()));
            if (c == null || !state.reaches(a, c.id)) {
                return json(failCode("community not found"));
            }
            return json(okNew(community(c), "OK"));
        }
        if (p.startsWith("/api/pay/orders/")) {
            return payRoute(r, a, p.substring("/api/pay/orders/".length()).split("/"));
        }
        switch (p) {
            case "/api/ucenter-mobile/account":
                if (!"DELETE".equals(r.method)) {
                    return null;
                }
                state.accounts.remove(a.account);
                return json(obj("code", 0, "message", "deleted", "data", a.account));
            case "/api/ucenter-mobile/user":
                if ("PATCH".equals(r.method)) {
                    return json(patchUser(r, a, profile));
                }
                return json(okNew(userInfo(a, profile), "OK"));
            case "/api/ucenter-mobile/user/password": {
                JsonObject b = body(r);
                if (!a.password.equals(str(b, "oldPassword"))) {
                    Map<String, Object> m = failCode("the old password is wrong");
                    m.put("data", false);
                    return json(m);
                }
                a.password = str(b, "newPassword");
                return json(okNew(true, "password changed"));
            }
            case "/api/ucenter-mobile/qiniu/token": {
                QiniuUploadServer qiniu = QiniuUploadServer.of(state);
                return json(okNew(obj("uploadToken", qiniu.uploadToken("user-img"), "linkHost", qiniu.getBaseUrl()), "OK"));
            }
            case "/api/ucenter-mobile/juphone/config":
                return json(okNew(obj("appKey", "welmelor-" + a.intercomUserId), "OK"));
            case "/api/ucenter-mobile/yzx/token":
                return json(result(a.intercomToken, "OK"));
            case "/api/ucenter-mobile/community": {
                List<Object> list = new ArrayList<>();
                String filter = r.p("Filter") == null ? "" : r.p("Filter").toLowerCase(Locale.US);
                for (BackendState.Community c : state.communities.values()) {
                    if (c.name.toLowerCase(Locale.US).contains(filter)) {
                        list.add(defaultCommunity(c));
                    }
                }
                return json(page(list, r));
            }
            case "/api/pay/ub/password": {
                String pwd = str(body(r), "password");
                if (pwd == null || !pwd.matches("\\d{6}")) {
                    return json(result(null, "the pay password is 6 digits"));
                }
                ubPasswords.put(a.id, pwd);
                return json(result("OK", "OK"));
            }
            case "/api/talkbackmobile/house/equipment-list": {
                List<Object> list = new ArrayList<>();
                for (BackendState.Door d : state.doorsOf(a, null, null)) {
                    list.add(obj("equipmentNum", d.num, "equipmentName", d.name, "talkName", d.intercomUserId));
                }
                return json(obj("resultCode", "0", "data", list));
            }
            case "/api/ucenter-mobile/communities": {
                List<Object> list = new ArrayList<>();
                for (BackendState.Community c : state.communitiesOf(a)) {
                    list.add(community(c));
                }
                return json(okNew(list, "OK"));
            }
            case "/api/ucenter-mobile/tab-bar": {
                List<Object> list = new ArrayList<>();
                List<String> modules = tabs.get(r.p("communityId"));
                if (modules != null && state.reaches(a, r.p("communityId"))) {
                    for (String m : modules) {
                        list.add(obj("id", m, "name", m, "module", m, "url", state.baseUrl + "h5/" + m.toLowerCase(Locale.US) + "/#/"));
                    }
                }
                return json(okNew(list, "OK"));
            }
            case "/api/ucenter-mobile/functions": {
                List<Object> list = new ArrayList<>();
                List<String> modules = functions.get(r.p("communityId"));
                if (modules == null || !state.reaches(a, r.p("communityId"))) {
                    return json(failCode("community not found"));
                }
                for (String m : modules) {
                    // the app's own pages go by module; the others are web pages
                    String url = NATIVE.contains(m) ? null : state.baseUrl + "h5/" + m.toLowerCase(Locale.US) + "/#/";
                    list.add(obj("id", m, "name", m, "icon", "", "module", m, "url", url));
                }
                return json(okNew(list, "OK"));
            }
            case "/api/ucenter-mobile/feedback": {
                String content = str(body(r), "content");
                if (content == null || content.trim().isEmpty()) {
                    return json(failCode("empty feedback"));
                }
                feedback.add(a.account + ": " + content);
                return json(okNew(true, "thanks"));
            }
            case "/api/o2o/login":
                return json(obj("resultCode", "0", "idnName", a.nickName, "data", obj("id", a.id, "account", a.account,
                        "nickName", a.nickName, "headImage", profile.avatar, "roomId", a.defaultRoomId, "comId", defaultCommunityId(a))));
            case "/api/o2o/floors":
                return json(floors(a, r.p("communityId")));
            case "/api/o2o/open-market":
                return json(result(null, "no offer"));
            case "/api/talkbackmobile/house":
                return json(okNew(house(a, profile), "OK"));
            case "/api/talkbackmobile/sip/config":
                return json(okNew(obj("unitPrice", sipUnitPrice, "isEnable", true, "alipayId", "stand-in"), "OK"));
            case "/api/talkbackmobile/sip/orders": {
                JsonObject b = body(r);
                int months = b.has("months") ? b.get("months").getAsInt() : 0;
                if (months <= 0) {
                    return json(failCode("choose the months to buy"));
                }
                // The order string built from this order is unsigned, unlike the signed order
                // string that Alipay's app payment takes. It holds only out_trade_no, total_amount
                // and subject.
                Order o = addOrder(a, "sip", "SIP intercom " + months + " month(s)", months, months * sipUnitPrice);
                // the order string that the Alipay app is handed
                return json(okNew("out_trade_no=" + o.orderNo + "&total_amount=" + o.amount + "&subject=" + o.name, "OK"));
            }
            case "/api/talkbackmobile/sip/records": {
                List<Object> list = new ArrayList<>();
                for (Order o : orders.values()) {
                    if ("sip".equals(o.kind) && o.accountId.equals(a.id)) {
                        list.add(obj("totalPrice", o.amount, "month", o.months, "isPay", o.paid, "lastModifyTime", o.createTime));
                    }
                }
                return json(page(list, r));
            }
            default:
                return null;
        }
    }

    private Backend.Resp payRoute(Backend.Req r, BackendState.Account a, String[] parts) {
        Order o = orders.get(parts[0]);
        if (o == null || !o.accountId.equals(a.id)) {
            return json(result(null, "order not found"));
        }
        String action = parts.length > 1 ? parts[1] : "";
        JsonObject b = body(r);
        switch (action) {
            case "": {
                List<Object> products = new ArrayList<>();
                products.add(obj("name", o.name, "price", String.format(Locale.US, "%.2f", o.amount), "count", 1));
                List<Object> lines = new ArrayList<>();
                lines.add(obj("name", o.kind, "commodityOrderViews", products));
                return json(result(obj("orderNo", o.orderNo, "plineOrderViewList", lines), "OK"));
            }
            case "pay":
            case "pay-again":
                if (o.paid) {
                    return json(result(null, "the order is paid already"));
                }
                if ("3".equals(str(b, "payWay"))) {
                    String nonce = UUID.randomUUID().toString().replace("-", "");
                    // WeChat Pay expects these app call fields to come from its own prepay order
                    // and to be signed with the merchant key. Here appid and partnerid are fixed
                    // text, prepayid is "wx" plus the order number, and sign is only the hex
                    // hashCode of the order number joined to the nonce.
                    return json(result(obj("callOrder", obj("appid", "stand-in", "partnerid", "stand-in",
                            "prepayid", "wx" + o.orderNo, "noncestr", nonce, "timestamp", String.valueOf(System.currentTimeMillis() / 1000),
                            "sign", Integer.toHexString((o.orderNo + nonce).hashCode()))), "OK"));
                }
                // Alipay's app payment is handed an order string signed by the merchant. This
                // string carries only the order number and the amount, with no signature.
                return json(result(obj("sign", "out_trade_no=" + o.orderNo + "&total_amount=" + o.amount), "OK"));
            case "ub": {
                String pwd = ubPasswords.get(a.id);
                if (pwd == null || !pwd.equals(str(b, "password"))) {
                    return json(result(null, "wrong pay password"));
                }
                // no U-coin account has a balance here
                return json(result(null, "not enough U-coins"));
            }
            default:
                return null;
        }
    }

    private Map<String, Object> patchUser(Backend.Req r, BackendState.Account a, Profile profile) {
        JsonArray ops;
        try {
            ops = new JsonParser().parse(r.body).getAsJsonArray();
        } catch (RuntimeException e) {
            return failCode("bad patch");
        }
        for (JsonElement e : ops) {
            JsonObject op = e.getAsJsonObject();
            String path = str(op, "path");
            String value = str(op, "value");
            if ("/nickname".equals(path) && value != null && !value.trim().isEmpty()) {
                a.nickName = value;
            } else if ("/gender".equals(path) && ("0".equals(value) || "1".equals(value) || "2".equals(value))) {
                profile.gender = Integer.parseInt(value);
            } else if ("/avatar".equals(path) && value != null) {
                profile.avatar = value;
                a.headImage = value;
            } else {
                Map<String, Object> m = failCode("cannot change " + path);
                m.put("data", false);
                return m;
            }
        }
        return okNew(true, "OK");
    }

    /** makes a community the default one, with a room of the account's there (a new one if needed) */
    private Map<String, Object> bind(BackendState.Account a, String coId) {
        BackendState.Community c = state.communities.get(coId);
        if (c == null) {
            return failCode("community not found");
        }
        synchronized (state) {
            String roomId = null;
            for (String id : a.roomIds) {
                if (coId.equals(state.rooms.get(id).coId)) {
                    roomId = id;
                }
            }
            if (roomId == null) {
                roomId = "R" + (state.rooms.size() + 1);
                state.addRoom(roomId, coId, "new");
                a.roomIds.add(roomId);
            }
            a.defaultRoomId = roomId;
        }
        return okNew(defaultCommunity(c), "OK");
    }

    private static Map<String, Object> defaultCommunity(BackendState.Community c) {
        return obj("id", c.id, "name", c.name, "address", c.address, "areaId", "A1", "tel", "400-000-0000");
    }

    private String defaultCommunityId(BackendState.Account a) {
        BackendState.Room room = a.defaultRoomId == null ? null : state.rooms.get(a.defaultRoomId);
        return room == null ? null : room.coId;
    }

    private Map<String, Object> userInfo(BackendState.Account a, Profile profile) {
        List<Object> bound = new ArrayList<>();
        for (BackendState.Community c : state.communitiesOf(a)) {
            bound.add(obj("id", c.id, "name", c.name));
        }
        BackendState.Community def = state.communities.get(defaultCommunityId(a));
        return obj("id", a.id, "userName", a.account, "nickname", a.nickName, "avatar", profile.avatar,
                "gender", profile.gender, "phoneNumber", a.account, "defaultCommunityId", def == null ? null : def.id,
                "defaultCommunity", def == null ? null : obj("id", def.id, "name", def.name, "address", def.address,
                        "areaId", "A1", "tel", "400-000-0000"), "communities", bound);
    }

    private Map<String, Object> house(BackendState.Account a, Profile profile) {
        return obj("id", a.id, "account", a.account, "nickName", a.nickName, "headImage", profile.avatar,
                "faceImg", a.faceImg, "intercomUserId", a.intercomUserId, "intercomToken", a.intercomToken,
                "sipExpirationTime", sipPaidUntil.get(a.id));
    }

    /** U9 communities are platform 0 and scheme 0; the others 1; the U9 estate charges for SIP */
    private static Map<String, Object> community(BackendState.Community c) {
        boolean u9 = c.eqSerial == 0 || c.eqSerial == 3;
        return obj("id", c.id, "name", c.name, "platform", u9 ? 0 : 1, "intercomScheme", u9 ? 0 : 1, "sipFeesMode", u9 ? 1 : 0);
    }

    private Map<String, Object> floors(BackendState.Account a, String coId) {
        if (coId == null || !state.reaches(a, coId)) {
            return obj("resultCode", "1", "msg", "community not found");
        }
        BackendState.Community c = state.communities.get(coId);
        List<Object> banners = new ArrayList<>();
        banners.add(obj("id", "B1", "type", "1", "tableUrl", "banner/" + coId + ".png", "tableName", c.name,
                "linkUrl", "h5/market/#/"));
        List<Object> floors = new ArrayList<>();
        List<Object> poses = new ArrayList<>();
        poses.add(obj("type", "3", "tableUrl", "floor/" + coId + "-1.png", "linkUrl", state.baseUrl + "h5/market/#/1"));
        poses.add(obj("type", "3", "tableUrl", "floor/" + coId + "-2.png", "linkUrl", state.baseUrl + "h5/market/#/2"));
        floors.add(obj("title", "Around " + c.name, "detail", "Shops near you", "groupLogo", "A", "viewPoses", poses));
        floors.add(obj("title", "Partner offers", "detail", "", "groupLogo", "B", "viewPoses", poses));
        return obj("resultCode", "0", "idnName", state.baseUrl, "data", obj("banners", banners, "activity", floors, "queryCartCount", 0));
    }

    /** provinces > cities > communities, from the estates this server knows */
    private List<Object> areas() {
        List<Object> communities = new ArrayList<>();
        for (BackendState.Community c : state.communities.values()) {
            communities.add(obj("id", c.id, "name", c.name));
        }
        List<Object> cities = new ArrayList<>();
        cities.add(obj("id", "CT1", "name", "Harbour City", "baseCities", communities));
        List<Object> provinces = new ArrayList<>();
        provinces.add(obj("id", "P1", "name", "Coast Province", "baseCities", cities));
        provinces.add(obj("id", "P2", "name", "Hill Province", "baseCities", new ArrayList<>()));
        return provinces;
    }

    /** {"code":0.0,"data":{"dataArray":[...]}}: page (from 0) of size */
    static Map<String, Object> page(List<Object> all, Backend.Req r) {
        int page = r.p("page") == null ? 0 : Integer.parseInt(r.p("page"));
        int size = r.p("size") == null ? 10 : Integer.parseInt(r.p("size"));
        int from = Math.min(all.size(), page * size);
        return obj("code", 0.0, "message", "OK", "data", obj("dataArray", all.subList(from, Math.min(all.size(), from + size))));
    }
}
