/*
 * Stand-in for the app's REST backend (public cloud, private cloud and smart entry service): the
 * in-memory state that the stand-in server (Backend) reads and changes. Not the real server.
 */
package com.brirolor.stubs.backend;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BackendState {

    /** Door types: U9 doors are listed by SmartEntryApi, 2K/3K by the private cloud, 5K by number. */
    public static final String U9 = "U9";
    public static final String K2K3 = "2K3K";
    public static final String K5 = "5K";

    public static class Community {
        public String id, name, address;
        /** 0 and 3: U9, 1: 2K, 2: 3K */
        public int eqSerial;
    }

    public static class Room {
        public String id, coId, name;
    }

    public static class Account {
        public String id, account, password, nickName;
        public boolean guard;
        /** false: the account lives on the public cloud and has no private host */
        public boolean onPrivateCloud = true;
        public String intercomUserId, intercomToken, sipExpirationTime, faceImg, headImage;
        public String defaultRoomId;
        public final List<String> roomIds = new ArrayList<>();
        /** communities a guard looks after */
        public final List<String> guardCommunityIds = new ArrayList<>();
        /** thirdType -> account json */
        public final Map<Integer, String> thirdAccounts = new LinkedHashMap<>();
    }

    public static class Door {
        public String id, num, name, coId, type, intercomUserId;
        public boolean online = true;
        public int unlockCount;
        /** every message published to the door, oldest first */
        public final List<String> messages = new ArrayList<>();
    }

    /** a door opened: when, and the message that opened it */
    public static class Unlock {
        public Door door;
        public String message;
        public long time;
    }

    public static class Affiche {
        public String id, coId, title, content;
        /** when it was released: when it was added */
        public String releaseTime;
    }

    public final Map<String, Community> communities = new LinkedHashMap<>();
    public final Map<String, Room> rooms = new LinkedHashMap<>();
    public final Map<String, Account> accounts = new LinkedHashMap<>();
    public final Map<String, Door> doors = new LinkedHashMap<>();
    public final List<Affiche> affiches = new ArrayList<>();
    /** every unlock, oldest first */
    public final List<Unlock> unlocks = new ArrayList<>();
    /** token -> account name */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    /** the base URL the server answers on, handed out as private host and sub-system host */
    public volatile String baseUrl = "";

    public synchronized Community addCommunity(String id, String name, int eqSerial) {
        Community c = new Community();
        c.id = id;
        c.name = name;
        c.address = name + " Road 1";
        c.eqSerial = eqSerial;
        communities.put(id, c);
        return c;
    }

    public synchronized Room addRoom(String id, String coId, String name) {
        Room r = new Room();
        r.id = id;
        r.coId = coId;
        r.name = name;
        rooms.put(id, r);
        return r;
    }

    public synchronized Account addHouse(String account, String password, String... roomIds) {
        Account a = new Account();
        a.id = "H" + (accounts.size() + 1);
        a.account = account;
        a.password = password;
        a.nickName = account;
        a.intercomUserId = "u" + account;
        a.intercomToken = UUID.randomUUID().toString();
        a.sipExpirationTime = "2099-12-31 23:59:59";
        for (String r : roomIds) {
            a.roomIds.add(r);
        }
        a.defaultRoomId = roomIds.length > 0 ? roomIds[0] : null;
        accounts.put(account, a);
        return a;
    }

    public synchronized Account addGuard(String account, String password, String... communityIds) {
        Account a = addHouse(account, password);
        a.guard = true;
        for (String c : communityIds) {
            a.guardCommunityIds.add(c);
        }
        return a;
    }

    public synchronized Door addDoor(String num, String name, String coId, String type) {
        Door d = new Door();
        d.id = "D" + (doors.size() + 1);
        d.num = num;
        d.name = name;
        d.coId = coId;
        d.type = type;
        d.intercomUserId = "door" + num;
        doors.put(num, d);
        return d;
    }

    public synchronized Affiche addAffiche(String coId, String title, String content) {
        Affiche a = new Affiche();
        a.id = "A" + (affiches.size() + 1);
        a.coId = coId;
        a.title = title;
        a.content = content;
        a.releaseTime = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
        affiches.add(a);
        return a;
    }

    /** Checks the password and hands out a new token, or null. */
    public synchronized String login(String account, String password) {
        Account a = accounts.get(account);
        if (a == null || password == null || !password.equals(a.password)) {
            return null;
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, account);
        return token;
    }

    public synchronized Account byToken(String token) {
        String account = token == null ? null : tokens.get(token);
        return account == null ? null : accounts.get(account);
    }

    public synchronized Account byAccount(String account) {
        return account == null ? null : accounts.get(account);
    }

    /** The communities of the account's rooms, or the guard's communities. */
    public synchronized List<Community> communitiesOf(Account a) {
        List<Community> list = new ArrayList<>();
        List<String> ids = new ArrayList<>(a.guardCommunityIds);
        for (String roomId : a.roomIds) {
            Room r = rooms.get(roomId);
            if (r != null && !ids.contains(r.coId)) {
                ids.add(r.coId);
            }
        }
        for (String id : ids) {
            Community c = communities.get(id);
            if (c != null) {
                list.add(c);
            }
        }
        return list;
    }

    public synchronized boolean reaches(Account a, String coId) {
        for (Community c : communitiesOf(a)) {
            if (c.id.equals(coId)) {
                return true;
            }
        }
        return false;
    }

    /** The doors of the account's communities, of the given type (null: all), in one community if coId is set. */
    public synchronized List<Door> doorsOf(Account a, String type, String coId) {
        List<Door> list = new ArrayList<>();
        for (Door d : doors.values()) {
            if ((type == null || type.equals(d.type)) && (coId == null || coId.equals(d.coId)) && reaches(a, d.coId)) {
                list.add(d);
            }
        }
        return list;
    }

    /** A door found by number or id that the account may open, or null. */
    public synchronized Door door(Account a, String numOrId) {
        for (Door d : doors.values()) {
            if ((d.num.equals(numOrId) || d.id.equals(numOrId)) && reaches(a, d.coId)) {
                return d;
            }
        }
        return null;
    }

    /** Delivers a message to a door; an unlock message opens it. */
    public synchronized void publish(Door d, String message, boolean unlock) {
        d.messages.add(message);
        if (unlock) {
            d.unlockCount++;
            Unlock u = new Unlock();
            u.door = d;
            u.message = message;
            u.time = System.currentTimeMillis();
            unlocks.add(u);
        }
    }

    /** A small estate to start from: one U9 and one 2K community, a resident, a guard, doors and a notice in each community. */
    public static BackendState demo() {
        BackendState s = new BackendState();
        s.addCommunity("C1", "Garden Estate", 0);
        s.addCommunity("C2", "Lake Estate", 1);
        s.addRoom("R1", "C1", "1-101");
        s.addRoom("R2", "C2", "2-202");
        Account h = s.addHouse("13800000000", "123456", "R1", "R2");
        h.thirdAccounts.put(0, "{\"account\":\"" + h.intercomUserId + "\",\"passWord\":\"" + h.intercomToken + "\"}");
        s.addGuard("guard01", "123456", "C1", "C2");
        s.addDoor("1001", "East Gate", "C1", U9);
        s.addDoor("1002", "Unit 1", "C1", U9);
        s.addDoor("2001", "Lake Gate", "C2", K2K3);
        s.addDoor("5001", "Garage", "C1", K5);
        s.addAffiche("C1", "Water", "No water on Monday 9-12.");
        s.addAffiche("C2", "Lift", "The lift of block 2 is serviced on Friday.");
        return s;
    }
}
