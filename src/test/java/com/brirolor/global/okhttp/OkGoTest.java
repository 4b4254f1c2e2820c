/*
 * Before each test, a JDK HttpServer is started on a loopback port chosen by the system, and it is
 * stopped after the test. /echo returns the request in an envelope, /servers builds a JSON array
 * from a names query, /broken answers 500 and /notjson answers 200 with a non-JSON body. OkGo is
 * then given a retry count of 1 and a common appVersion=7 parameter, so every request below also
 * carries it. Each request gets an anonymous Recorder subclass, which keeps its type argument at
 * runtime, and the result arrives as that type. await then blocks until onAfter has run.
 */
package com.brirolor.global.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.brirolor.global.entity.ResultObjNew;
import com.brirolor.global.okhttp.callback.JsonCallback;
import com.brirolor.global.okhttp.model.HttpParams;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

/**
 * OkGo through OkHttpApi against a local HTTP server: /echo answers the request's method, query,
 * form fields and body in the app's {"code","message","data"} envelope.
 */
@RunWith(RobolectricTestRunner.class)
public class OkGoTest {

    private HttpServer server;
    private String base;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/echo", exchange -> {
            Map<String, String> data = new LinkedHashMap<>();
            data.put("method", exchange.getRequestMethod());
            data.put("query", exchange.getRequestURI().getRawQuery());
            String body = read(exchange.getRequestBody());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // Form fields become their own keys in data, so appVersion and account sit beside
            // method and query. Any other body is echoed raw together with its content type.
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                for (String pair : body.split("&")) {
                    String[] kv = pair.split("=", 2);
                    data.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            } else {
                data.put("body", body);
                data.put("type", type);
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("code", "0");
            envelope.put("message", "ok");
            envelope.put("data", data);
            send(exchange, 200, new Gson().toJson(envelope));
        });
        server.createContext("/servers", exchange -> {
            StringBuilder list = new StringBuilder("[");
            String query = exchange.getRequestURI().getQuery();
            // The regex keeps only the names value. For example, names=north,south yields an array
            // of two objects whose hosts end in /0 and /1.
            String[] names = query.replaceAll(".*names=([^&]*).*", "$1").split(",");
            for (int i = 0; i < names.length; i++) {
                list.append(i == 0 ? "" : ",").append("{\"name\":\"").append(names[i]).append("\",\"host\":\"http://127.0.0.1/").append(i).append("\"}");
            }
            send(exchange, 200, list.append("]").toString());
        });
        server.createContext("/broken", exchange -> send(exchange, 500, "oops"));
        server.createContext("/notjson", exchange -> send(exchange, 200, "<html>"));
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();

        OkGo.init(RuntimeEnvironment.getApplication());
        HttpParams common = new HttpParams();
        common.put("appVersion", "7");
        // Retry count and common params are applied to the OkGo instance right after init, before
        // any request is made.
        OkGo.get().setRetryCount(1).addCommonParams(common);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void postSendsCommonAndOwnParamsAndParsesTheEnvelope() throws Exception {
        HttpParams params = new HttpParams();
        params.put("account", "alice");
        params.put("page", 2);
        Recorder<ResultObjNew<Map<String, String>>> outcome = new Recorder<ResultObjNew<Map<String, String>>>() {
        };
        OkHttpApi.post(base + "/echo", this, params, outcome);
        outcome.await();

        assertNull(outcome.error);
        assertEquals("0", outcome.result.getCode());
        Map<String, String> data = outcome.result.getData();
        assertEquals("POST", data.get("method"));
        assertEquals("7", data.get("appVersion"));
        assertEquals("alice", data.get("account"));
        // page went in as the int 2 and comes back as the form string "2".
        assertEquals("2", data.get("page"));
        // onAfter ran on the main looper's thread, which await keeps idling.
        assertTrue(outcome.onMainThread);
    }

    @Test
    public void getPutsParamsInTheQueryAndJsonBodyKeepsParamsInTheUrl() throws Exception {
        HttpParams params = new HttpParams();
        params.put("Filter", "a b");
        Recorder<ResultObjNew<Map<String, String>>> get = new Recorder<ResultObjNew<Map<String, String>>>() {
        };
        OkHttpApi.get(base + "/echo", params, get);
        get.await();
        assertEquals("GET", get.result.getData().get("method"));
        // The common parameter comes first in a GET query, and the space is encoded as %20, not as
        // +. getRawQuery keeps that encoding as sent.
        assertEquals("appVersion=7&Filter=a%20b", get.result.getData().get("query"));

        Recorder<String> json = new Recorder<String>() {
        };
        // With a JSON body the common parameter still goes into the URL query. The body is sent
        // unchanged, with a JSON Patch content type. A Recorder<String> receives the raw envelope
        // text.
        OkHttpApi.patch(base + "/echo", this, "{\"op\":\"replace\"}", json);
        json.await();
        Map<?, ?> data = (Map<?, ?>) new Gson().fromJson(json.result, Map.class).get("data");
        assertEquals("PATCH", data.get("method"));
        assertEquals("appVersion=7", data.get("query"));
        assertEquals("{\"op\":\"replace\"}", data.get("body"));
        assertTrue(((String) data.get("type")).startsWith("application/json-patch+json"));
    }

    @Test
    public void fastjsonObjectsAndArraysAreParsedWithFastjson() throws Exception {
        Recorder<JSONObject> object = new Recorder<JSONObject>() {
        };
        OkHttpApi.get(base + "/echo", object);
        object.await();
        // A JSONObject result exposes the envelope directly, so the echo sits under "data".
        assertEquals("GET", object.result.getJSONObject("data").getString("method"));

        Recorder<JSONArray> array = new Recorder<JSONArray>() {
        };
        OkHttpApi.get(base + "/servers?names=north,south", array);
        array.await();
        assertEquals(2, array.result.size());
        // The /servers array keeps the order of the names, so index 1 is south.
        assertEquals("south", array.result.getJSONObject(1).getString("name"));
    }

    @Test
    public void serverErrorsBadBodiesAndRefusedConnectionsReachOnError() throws Exception {
        // Three failure kinds: an HTTP 500, a 200 whose body is not JSON, and a port with nothing
        // listening. Each must reach onError with no result and still reach onAfter, or await
        // would time out.
        for (String url : new String[]{base + "/broken", base + "/notjson", "http://127.0.0.1:" + freePort() + "/echo"}) {
            Recorder<ResultObjNew<Map<String, String>>> outcome = new Recorder<ResultObjNew<Map<String, String>>>() {
            };
            OkHttpApi.get(url, outcome);
            outcome.await();
            assertNull(url, outcome.result);
            assertNotNull(url, outcome.error);
            assertTrue(url, outcome.afterCalled);
        }
    }

    /**
     * Binds port 0 to learn a free port, then closes the socket, so a connection to that port is
     * refused unless something else takes it in the meantime.
     */
    private static int freePort() throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            return socket.getLocalPort();
        }
    }

    /**
     * Copies the stream in 1 KB chunks until read reports the end of the stream, then decodes the
     * bytes as UTF-8.
     */
    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, int code, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // The content length is the UTF-8 byte count, not the char count, so non-ASCII text is
        // sent in full.
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Records what the request handed back; await() runs the main looper until onAfter. */
    private abstract static class Recorder<T> extends JsonCallback<T> {
        /**
         * Counted down once, by onAfter, which each outcome above reaches.
         */
        final CountDownLatch done = new CountDownLatch(1);
        T result;
        Exception error;
        boolean afterCalled;
        boolean onMainThread;

        @Override
        public void onSuccess(T t, Call call, Response response) {
            result = t;
        }

        @Override
        public void onError(Call call, Response response, Exception e) {
            error = e;
        }

        @Override
        public void onAfter(T t, Exception e) {
            afterCalled = true;
            onMainThread = Looper.myLooper() == Looper.getMainLooper();
            done.countDown();
        }

        /**
         * Waits in 10 ms slices and idles the main looper in between, because the callbacks only
         * run once main-looper tasks are processed. It fails with "no callback" after 20 seconds.
         */
        void await() throws InterruptedException {
            long deadline = System.currentTimeMillis() + 20000;
            while (!done.await(10, TimeUnit.MILLISECONDS)) {
                shadowOf(Looper.getMainLooper()).idle();
                if (System.currentTimeMillis() > deadline) throw new AssertionError("no callback");
            }
        }
    }
}
