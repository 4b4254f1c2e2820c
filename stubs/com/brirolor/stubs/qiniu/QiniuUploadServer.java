/*
 * Stand-in for Qiniu's upload server (a cloud storage host that can't be had): a small HTTP server
 * on 127.0.0.1 that takes the form upload of the served qiniu-android-sdk (POST / with the fields
 * token, key and file), checks the upload token that it signed itself, keeps the file under its key
 * and serves it back at GET /<key>. The app's Qiniu calls are pointed at it by the system property
 * welmelor.qiniu (Config.QINIU_PROPERTY) set to getHost(). Not Qiniu's server.
 */
package com.brirolor.stubs.qiniu;

import com.brirolor.stubs.backend.BackendState;
import com.google.gson.Gson;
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
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class QiniuUploadServer {

    private static final Map<BackendState, QiniuUploadServer> BY_STATE = new WeakHashMap<>();
    public static final String ACCESS_KEY = "stand-in";

    private final String secretKey = UUID.randomUUID().toString();
    /** key -> the uploaded bytes */
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    private HttpServer server;

    public QiniuUploadServer(BackendState state) {
        synchronized (BY_STATE) {
            BY_STATE.put(state, this);
        }
    }

    /** the upload server of a backend's state, or null */
    public static QiniuUploadServer of(BackendState state) {
        synchronized (BY_STATE) {
            return BY_STATE.get(state);
        }
    }

    /** Listens on 127.0.0.1:port, a free port when port is 0. */
    public QiniuUploadServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** host:port, the value of welmelor.qiniu */
    public String getHost() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** where the uploaded files are served, ending in "/" */
    public String getBaseUrl() {
        return "http://" + getHost() + "/";
    }

    /** an upload token for the bucket, good for an hour: accessKey:sign:policy */
    public String uploadToken(String bucket) {
        JsonObject policy = new JsonObject();
        policy.addProperty("scope", bucket);
        policy.addProperty("deadline", System.currentTimeMillis() / 1000 + 3600);
        String encoded = base64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + sign(encoded) + ":" + encoded;
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return base64(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String base64(byte[] b) {
        return Base64.getUrlEncoder().encodeToString(b);
    }

    /** null when the token is signed here and not expired, else the reason */
    private String checkToken(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        if (parts.length != 3 || !ACCESS_KEY.equals(parts[0]) || !sign(parts[2]).equals(parts[1])) {
            return "bad token";
        }
        JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[2]), StandardCharsets.UTF_8))
                .getAsJsonObject();
        return policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000 ? "expired token" : null;
    }

    private void handle(HttpExchange ex) throws IOException {
        byte[] body = read(ex.getRequestBody());
        if ("GET".equals(ex.getRequestMethod())) {
            byte[] file;
            synchronized (files) {
                file = files.get(ex.getRequestURI().getPath().substring(1));
            }
            if (file == null) {
                answer(ex, 404, error("no such file"));
            } else {
                ex.sendResponseHeaders(200, file.length);
                try (OutputStream os = ex.getResponseBody()) {
                    os.write(file);
                }
            }
            return;
        }
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (!"POST".equals(ex.getRequestMethod()) || type == null || !type.contains("boundary=")) {
            answer(ex, 400, error("a form upload is expected"));
            return;
        }
        Map<String, byte[]> form = parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
        String token = form.containsKey("token") ? new String(form.get("token"), StandardCharsets.UTF_8) : null;
        String reason = checkToken(token);
        if (reason != null) {
            answer(ex, 401, error(reason));
            return;
        }
        byte[] file = form.get("file");
        if (file == null) {
            answer(ex, 400, error("file is missing"));
            return;
        }
        String key = form.containsKey("key") ? new String(form.get("key"), StandardCharsets.UTF_8) : hash(file);
        synchronized (files) {
            files.put(key, file);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("hash", hash(file));
        result.put("key", key);
        answer(ex, 200, result);
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("error", message);
        return m;
    }

    private static void answer(HttpExchange ex, int status, Object json) throws IOException {
        byte[] out = new Gson().toJson(json).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.getResponseHeaders().set("X-Reqid", UUID.randomUUID().toString().replace("-", ""));
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String hash(byte[] b) {
        try {
            return base64(MessageDigest.getInstance("SHA-1").digest(b));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }

    /** the parts of a multipart/form-data body by name, as bytes */
    private static Map<String, byte[]> parseMultipart(byte[] body, String boundary) {
        Map<String, byte[]> parts = new LinkedHashMap<>();
        // ISO-8859-1 maps each byte to one char, so indexes stay byte offsets
        String s = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int at = s.indexOf(delimiter);
        while (at >= 0) {
            int start = at + delimiter.length();
            int next = s.indexOf(delimiter, start);
            if (next < 0) {
                break;
            }
            String part = s.substring(start, next);
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head >= 0 && name >= 0 && name < head) {
                String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), value.getBytes(StandardCharsets.ISO_8859_1));
            }
            at = next;
        }
        return parts;
    }
}
