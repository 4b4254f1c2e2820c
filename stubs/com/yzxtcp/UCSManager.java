/*
 * Stand-in for the UCS connection SDK (com.yzxtcp), which can't be had: the link to the cloud
 * intercom service. Here the service is the stand-in backend (system property welmelor.server):
 * connect logs in with the intercom token that the app's login returned, and a transparent message
 * is handed to the backend, which delivers it to the door (a door-open message logs an unlock).
 * Each connection is a new link token, which the backend keeps as the user's; a heartbeat asks
 * every second whether it still holds, and once the user connected on another client the link is
 * dropped with TOKEN_REJECTED. Results come back on the main thread, as the SDK's callbacks do.
 */
package com.yzxtcp;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yzxtcp.data.UcsReason;
import com.yzxtcp.listener.ISdkStatusListener;
import com.yzxtcp.listener.OnRecvTransUCSListener;
import com.yzxtcp.listener.OnSendTransRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

public class UCSManager {
    /** reason codes of onSdkStatus */
    public static final int CONNECTED = 300107;
    public static final int TCP_FAIL = 300109;
    public static final int TOKEN_REJECTED = 300207;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final List<ISdkStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private static final List<OnRecvTransUCSListener> transListeners = new CopyOnWriteArrayList<>();
    private static volatile String userId;
    /** the token of this phone's link, replaced by each connect */
    private static volatile String link;

    public static void setISdkStatusListener(ISdkStatusListener l) {
        statusListeners.add(l);
    }

    public static void removeISdkStatusListener(ISdkStatusListener l) {
        statusListeners.remove(l);
    }

    public static void setOnRecvTransUCSListener(OnRecvTransUCSListener l) {
        transListeners.add(l);
    }

    public static void removeOnRecvTransUCSListener(OnRecvTransUCSListener l) {
        transListeners.remove(l);
    }

    /** Logs in with the intercom token; the service answers with the user it belongs to. */
    public static void connect(final String token) {
        final String mine = UUID.randomUUID().toString();
        final String server = server();
        link = mine;
        new Thread(new Runnable() {
            @Override
            public void run() {
                UcsReason reason;
                try {
                    JsonObject r = postTo(server, "ucs/connect", "token", token, "link", mine);
                    if (r.get("State").getAsBoolean()) {
                        userId = r.get("Data").getAsString();
                        reason = new UcsReason(CONNECTED, "connected");
                        heartbeat(server, "ucs/link", userId, mine, () -> mine.equals(link), () -> {
                            if (mine.equals(link)) {
                                disconnect();
                                for (ISdkStatusListener l : statusListeners) {
                                    l.onSdkStatus(new UcsReason(TOKEN_REJECTED, "logged in on another client"));
                                }
                            }
                        });
                    } else {
                        userId = null;
                        reason = new UcsReason(TOKEN_REJECTED, r.get("Msg").getAsString());
                    }
                } catch (Exception e) {
                    userId = null;
                    reason = new UcsReason(TCP_FAIL, String.valueOf(e.getMessage()));
                }
                final UcsReason status = reason;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ISdkStatusListener l : statusListeners) {
                            l.onSdkStatus(status);
                        }
                    }
                });
            }
        }).start();
    }

    public static void disconnect() {
        userId = null;
        link = null;
    }

    public static boolean isConnect() {
        return userId != null;
    }

    /** the intercom user this app is logged in as, or null */
    public static String getUserId() {
        return userId;
    }

    /** Sends data to the device toUserId through the service. */
    public static void sendTransData(final String toUserId, final String data, final OnSendTransRequestListener listener) {
        final String from = userId;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                int code;
                try {
                    JsonObject r = from == null ? null : post("ucs/trans", "from", from, "to", toUserId, "data", data);
                    ok = r != null && r.get("State").getAsBoolean();
                    code = r == null ? 300601 : r.get("Code").getAsInt();
                } catch (Exception e) {
                    ok = false;
                    code = TCP_FAIL;
                }
                final boolean success = ok;
                final int error = code;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess(toUserId, String.valueOf(System.currentTimeMillis()));
                        } else {
                            listener.onError(error, toUserId);
                        }
                    }
                });
            }
        }).start();
    }

    /** the device's side: a device sends data to this user */
    public static void receiveTrans(final String fromUserId, final String data) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                for (OnRecvTransUCSListener l : transListeners) {
                    l.onRecvTranslate(fromUserId, data, userId, String.valueOf(System.currentTimeMillis()));
                }
            }
        });
    }

    /**
     * Asks the server at path every second, while current holds, whether the user's link still
     * holds; once it was replaced, dropped runs on the main thread. It ends with the server.
     */
    public static void heartbeat(final String server, final String path, final String user, final String mine,
                                 final BooleanSupplier current, final Runnable dropped) {
        Thread beat = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (current.getAsBoolean()) {
                        Thread.sleep(1000);
                        if (current.getAsBoolean() && !postTo(server, path, "userId", user, "link", mine).get("State").getAsBoolean()) {
                            MAIN.post(dropped);
                            return;
                        }
                    }
                } catch (Exception e) {
                    // the server is gone, and the link with it
                }
            }
        });
        beat.setDaemon(true);
        beat.start();
    }

    /** the service's address, from the system property welmelor.server */
    public static String server() {
        return System.getProperty("welmelor.server", "http://127.0.0.1:8080");
    }

    /** a form POST to the service, answered in the {"State","Code","Msg","Data"} envelope */
    public static JsonObject post(String path, String... kv) throws Exception {
        return postTo(server(), path, kv);
    }

    public static JsonObject postTo(String server, String path, String... kv) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.replaceAll("/+$", "") + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setConnectTimeout(5000);
        c.setReadTimeout(5000);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1] == null ? "" : kv[i + 1], "UTF-8"));
        }
        try (OutputStream os = c.getOutputStream()) {
            os.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        in.close();
        return new JsonParser().parse(new String(bos.toByteArray(), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
