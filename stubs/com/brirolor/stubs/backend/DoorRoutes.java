/*
 * Stand-in for the door-access endpoints of the app's REST backend (talkbackmobile house service),
 * which can't be had: a part of the stand-in Backend. Unlocks go through BackendState (the door
 * logs them, an offline door refuses), records are read from that log; passwords, door cards and
 * the door face are kept here. The door lists with their online flag and the guard's doors are
 * served by Backend itself.
 */
package com.brirolor.stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;

import static com.brirolor.stubs.backend.Backend.json;
import static com.brirolor.stubs.backend.Backend.obj;
import static com.brirolor.stubs.backend.Backend.okNew;

public class DoorRoutes implements Backend.Part {

    private static final Map<BackendState, DoorRoutes> BY_STATE = new WeakHashMap<>();
    private static final String HOUSE = "/api/talkbackmobile/house/";

    public static class Card {
        public String num, createTime, expirationTime;
    }

    private final BackendState state;
    private final Random random = new Random();
    /** account id -> its door cards */
    public final Map<String, List<Card>> cards = new LinkedHashMap<>();
    /** account id -> the last dynamic password given */
    public final Map<String, String> passwords = new LinkedHashMap<>();
    /** account ids whose face (and ID card) a 5K community holds */
    public final List<String> faces5k = new ArrayList<>();

    DoorRoutes(BackendState state) {
        this.state = state;
        synchronized (BY_STATE) {
            BY_STATE.put(state, this);
        }
        BackendState.Account resident = state.byAccount("13800000000");
        BackendState.Door gate = state.doors.get("1001");
        BackendState.Door unit = state.doors.get("1002");
        if (resident == null || gate == null || unit == null) {
            return;
        }
        addCard(resident, "A10001", "2026-01-01 00:00:00", "2027-12-31 23:59:59");
        addCard(resident, "A10002", "2025-06-01 00:00:00", "2026-06-01 00:00:00");
        // a fortnight of earlier unlocks, one a day
        long day = 24L * 3600 * 1000;
        synchronized (state) {
            for (int i = 14; i > 0; i--) {
                BackendState.Unlock u = new BackendState.Unlock();
                u.door = i % 2 == 0 ? gate : unit;
                u.message = "{\"Cmd\":\"Unlock\",\"UserId\":\"" + resident.id + "\"}";
                u.time = System.currentTimeMillis() - i * day;
                state.unlocks.add(u);
            }
        }
    }

    /** the door routes of a backend's state */
    public static DoorRoutes of(BackendState state) {
        synchronized (BY_STATE) {
            return BY_STATE.get(state);
        }
    }

    public synchronized Card addCard(BackendState.Account a, String num, String createTime, String expirationTime) {
        Card c = new Card();
        c.num = num;
        c.createTime = createTime;
        c.expirationTime = expirationTime;
        List<Card> list = cards.get(a.id);
        if (list == null) {
            list = new ArrayList<>();
            cards.put(a.id, list);
        }
        list.add(c);
        return c;
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** {"code":"1","message":...,"data":data} */
    private static Map<String, Object> failCode(String message, Object data) {
        Map<String, Object> m = okNew(data, message);
        m.put("code", "1");
        return m;
    }

    private static JsonObject body(Backend.Req r) {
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

    @Override
    public synchronized Backend.Resp route(Backend.Req r) {
        if (!r.path.startsWith(HOUSE) || r.path.startsWith(HOUSE + "equipments")) {
            return null;
        }
        BackendState.Account a = state.byToken(r.bearer);
        if (a == null) {
            return Backend.failNew(401, "unauthorized");
        }
        switch (r.method + " " + r.path.substring(HOUSE.length())) {
            case "POST unlock": {
                // {"resultCode","msg","data":"true"|"false"}
                BackendState.Door d = state.door(a, str(body(r), "doorId"));
                if (d == null) {
                    return json(obj("resultCode", "1", "msg", "door not found", "data", "false"));
                }
                String refused = unlock(a, d);
                return json(obj("resultCode", "0", "msg", refused == null ? "OK" : refused, "data", String.valueOf(refused == null)));
            }
            case "POST v5-unlock": {
                BackendState.Door d = state.door(a, str(body(r), "doors"));
                if (d == null) {
                    return json(failCode("door not found", false));
                }
                String refused = unlock(a, d);
                return json(okNew(refused == null, refused == null ? "OK" : refused));
            }
            case "GET random-password": {
                String pwd = String.format(Locale.US, "%06d", random.nextInt(1000000));
                passwords.put(a.id, pwd);
                return json(okNew(obj("passWord", pwd), "OK"));
            }
            case "GET cards": {
                List<Object> list = new ArrayList<>();
                List<Card> mine = cards.get(a.id);
                if (mine != null) {
                    for (Card c : mine) {
                        list.add(obj("num", c.num, "createTime", c.createTime, "expirationTime", c.expirationTime));
                    }
                }
                return json(okNew(list, "OK"));
            }
            case "GET unlock-records":
                return json(AppRoutes.page(records(a, r.p("condition")), r));
            case "POST face/face": {
                // the face went to Qiniu first: its link and the ID card image come here
                String faceUrl = r.p("faceUrl");
                if (faceUrl == null || faceUrl.isEmpty() || faceUrl.equals("null")) {
                    return json(failCode("upload the face first", null));
                }
                if (r.p("file") == null || r.p("file").isEmpty()) {
                    return json(failCode("the ID card image is missing", null));
                }
                a.faceImg = faceUrl;
                return json(okNew(faceUrl, "OK"));
            }
            case "POST faces":
                if (r.p("face") == null || r.p("face").isEmpty() || r.p("idCard") == null || r.p("idCard").isEmpty()) {
                    return json(failCode("the face and the ID card images are needed", null));
                }
                if (!faces5k.contains(a.id)) {
                    faces5k.add(a.id);
                }
                return json(okNew(a.id, "OK"));
            case "DELETE face":
                if ((a.faceImg == null || a.faceImg.isEmpty()) && !faces5k.contains(a.id)) {
                    return json(failCode("no face registered", false));
                }
                a.faceImg = null;
                faces5k.remove(a.id);
                return json(okNew(true, "OK"));
            default:
                return null;
        }
    }

    /** Opens the door when it is online, as the account: null, else why not. */
    private String unlock(BackendState.Account a, BackendState.Door d) {
        if (!d.online) {
            return "door offline";
        }
        state.publish(d, "{\"Cmd\":\"Unlock\",\"UserId\":\"" + a.id + "\"}", true);
        return null;
    }

    /** the account's unlocks, newest first, whose door or community name holds the condition */
    private List<Object> records(BackendState.Account a, String condition) {
        List<Object> list = new ArrayList<>();
        String userId = "\"UserId\":\"" + a.id + "\"";
        synchronized (state) {
            for (int i = state.unlocks.size() - 1; i >= 0; i--) {
                BackendState.Unlock u = state.unlocks.get(i);
                BackendState.Community c = state.communities.get(u.door.coId);
                String coName = c == null ? "" : c.name;
                if (u.message.contains(userId) && (condition == null || condition.isEmpty()
                        || u.door.name.contains(condition) || coName.contains(condition))) {
                    list.add(obj("coName", coName, "eqName", u.door.name, "logTime", time(u.time)));
                }
            }
        }
        return list;
    }
}
