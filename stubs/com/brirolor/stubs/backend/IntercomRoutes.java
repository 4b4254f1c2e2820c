/*
 * Stand-in backend part for the intercom (see Backend): the cloud intercom service that the UCS and
 * Juphoon stand-ins talk to (connect with the intercom token, calls to doors, transparent messages
 * such as the in-call door-open, Juphoon client login), and the Juphoon common pages' login and
 * reset-password token. Answers come from BackendState. Each UCS connect and Juphoon login brings a
 * link token that replaces the user's earlier one; a client's heartbeat (/ucs/link, /jc/link) is
 * refused once its link was replaced, as when the user logged in on another client.
 */
package com.brirolor.stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.UUID;

import static com.brirolor.stubs.backend.Backend.CODE_FAIL;
import static com.brirolor.stubs.backend.Backend.fail;
import static com.brirolor.stubs.backend.Backend.json;
import static com.brirolor.stubs.backend.Backend.obj;
import static com.brirolor.stubs.backend.Backend.ok;

class IntercomRoutes implements Backend.Part {
    /** the salt of the Juphoon common pages' request sign */
    static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    private final BackendState state;
    /** reset-password tokens handed out, by phone */
    final Map<String, String> resetTokens = new java.util.LinkedHashMap<>();
    /** the newest link token of each service ("ucs", "jc") and intercom user */
    private final Map<String, String> links = new java.util.HashMap<>();

    IntercomRoutes(BackendState state) {
        this.state = state;
    }

    @Override
    public Backend.Resp route(Backend.Req r) {
        switch (r.path) {
            case "/ucs/connect": {
                BackendState.Account a = byIntercom(null, r.p("token"));
                if (a != null) {
                    link("ucs", a.intercomUserId, r.p("link"));
                }
                return json(a == null ? fail(CODE_FAIL, "token rejected") : ok(a.intercomUserId));
            }
            case "/ucs/link":
            case "/jc/link":
                synchronized (links) {
                    String now = links.get(r.path.substring(1, r.path.indexOf('/', 1)) + "/" + r.p("userId"));
                    return json(now == null || now.equals(r.p("link")) ? ok(null) : fail(CODE_FAIL, "logged in on another client"));
                }
            case "/ucs/call": {
                BackendState.Door d = doorOf(byIntercom(r.p("from"), null), r.p("to"));
                if (d == null) {
                    return json(fail(CODE_FAIL, "no such door"));
                }
                return json(d.online ? ok(d.name) : fail(CODE_FAIL, "door offline"));
            }
            case "/ucs/trans":
                return json(trans(byIntercom(r.p("from"), null), r.p("to"), r.p("data")));
            case "/jc/login": {
                BackendState.Account a = byIntercom(r.p("userId"), null);
                boolean ok = a != null && a.password.equals(r.p("password"));
                if (ok) {
                    link("jc", a.intercomUserId, r.p("link"));
                }
                return json(ok ? ok(a.intercomUserId) : fail(CODE_FAIL, "wrong user or password"));
            }
            case "/jc/common/login":
                return json(commonLogin(r));
            case "/jc/common/getResetPasswordToken":
                return json(resetToken(r));
            default:
                return null;
        }
    }

    private void link(String service, String userId, String link) {
        synchronized (links) {
            links.put(service + "/" + userId, link);
        }
    }

    /** the account by its intercom user id or its intercom token */
    private BackendState.Account byIntercom(String userId, String token) {
        synchronized (state) {
            for (BackendState.Account a : state.accounts.values()) {
                if ((userId != null && userId.equals(a.intercomUserId)) || (token != null && token.equals(a.intercomToken))) {
                    return a;
                }
            }
        }
        return null;
    }

    /** a door of the account's communities by its intercom user id */
    private BackendState.Door doorOf(BackendState.Account a, String intercomUserId) {
        if (a == null) {
            return null;
        }
        for (BackendState.Door d : state.doorsOf(a, null, null)) {
            if (d.intercomUserId.equals(intercomUserId)) {
                return d;
            }
        }
        return null;
    }

    /** delivers a transparent message to a door; "TransUnlock" opens it, and the unlock is logged */
    private Map<String, Object> trans(BackendState.Account a, String to, String data) {
        BackendState.Door d = doorOf(a, to);
        if (d == null) {
            return fail(CODE_FAIL, "no such door");
        }
        if (!d.online) {
            return fail(CODE_FAIL, "door offline");
        }
        String cmd = null;
        try {
            JsonObject json = new JsonParser().parse(data).getAsJsonObject();
            cmd = json.has("Cmd") ? json.get("Cmd").getAsString() : null;
        } catch (RuntimeException e) {
            // not JSON: a plain message such as "reDial"
        }
        state.publish(d, data, "TransUnlock".equals(cmd));
        return ok(null);
    }

    /** sign = md5(phone + md5(password) + timestamp + salt), checked against the stored password */
    private Map<String, Object> commonLogin(Backend.Req r) {
        BackendState.Account a = state.byAccount(r.p("phone"));
        if (a == null || !md5(a.account + md5(a.password) + r.p("timestamp") + SIGN_SALT).equals(r.p("sign"))) {
            return obj("result", 1, "message", "wrong phone or password");
        }
        return obj("result", 0, "message", "OK", "login_token", state.login(a.account, a.password),
                "nickname", a.nickName, "serverUid", a.intercomUserId);
    }

    /** sign = md5(phone + timestamp + salt) */
    private Map<String, Object> resetToken(Backend.Req r) {
        String phone = r.p("phone");
        if (state.byAccount(phone) == null) {
            return obj("result", 1, "message", "phone not registered");
        }
        if (!md5(phone + r.p("timestamp") + SIGN_SALT).equals(r.p("sign"))) {
            return obj("result", 2, "message", "bad sign");
        }
        String token = UUID.randomUUID().toString();
        synchronized (resetTokens) {
            resetTokens.put(phone, token);
        }
        return obj("result", 0, "message", "OK", "token", token);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
