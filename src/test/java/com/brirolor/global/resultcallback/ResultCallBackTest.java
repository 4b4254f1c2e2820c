/*
 * Before each test, a loopback HttpServer is started and AppGlobal is configured with its address
 * as the API host. RestCreator.notifyBaseUrlChange then runs, so RestClient requests with relative
 * URLs such as "data3?..." reach that server. /data3 answers a {code,message,data} envelope with a
 * numeric code: the body is "not json" when broken is present, and the HTTP status is taken from
 * status when given. /data answers a {resultCode,msg,data} envelope with a string code. Each
 * callback writes its outcome as a string into an AtomicReference, and waitFor runs the main
 * looper until the wanted condition holds.
 */
package com.brirolor.global.resultcallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestClient;
import com.brirolor.code.http.RestCreator;
import com.brirolor.global.Constants;
import com.brirolor.global.okhttp.OkGo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * The envelope callbacks that the smart-home screens hand to RestClient, against a local server
 * whose /answer builds the envelope from the request's "code" and "value" parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultCallBackTest {

    private HttpServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/data3", exchange -> {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            // For example, ?code=404&value=x gives {"code":404,"message":"m404","data":"x"} with
            // status 200.
            String body = q.containsKey("broken") ? "not json"
                    : "{\"code\":" + q.get("code") + ",\"message\":\"m" + q.get("code") + "\",\"data\":\"" + q.get("value") + "\"}";
            send(exchange, q.containsKey("status") ? Integer.parseInt(q.get("status")) : 200, body);
        });
        server.createContext("/data", exchange -> {
            Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
            // Here the code is quoted, so resultCode reaches the callback as a string.
            send(exchange, 200, "{\"resultCode\":\"" + q.get("code") + "\",\"msg\":\"m\",\"data\":\"" + q.get("value") + "\"}");
        });
        server.start();
        app = RuntimeEnvironment.getApplication();
        OkGo.init(app);
        AppGlobal.init(app).withApiHost("http://127.0.0.1:" + server.getAddress().getPort() + "/").configure();
        RestCreator.notifyBaseUrlChange();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void resultData3HandsOnDataOrTheServersCodeAndMessage() {
        // Code 0 hands data to onSuccess. Any other code passes the server's code and message to
        // onFail. A body that cannot be parsed, or a non-200 status (even with code 0 in the
        // query), gives -4 and "Request Fail".
        assertEquals("ok:hello", data3("?code=0&value=hello"));
        assertEquals("fail:404 m404", data3("?code=404&value=x"));
        assertEquals("fail:-4 Request Fail", data3("?broken=1"));
        assertEquals("fail:500 Request Fail", data3("?status=500&code=0&value=x"));
    }

    @Test
    public void resultDataSendsAnExpiredLoginBackToTheSplashScreen() {
        AtomicReference<String> outcome = new AtomicReference<>();
        // A resultCode of "0" counts as success, and the data string "42" is handed on.
        RestClient.builder().url("data?code=0&value=42").callback(new ResultDataCallBack<String>(String.class) {
            @Override
            public void onSuccess(String result) {
                outcome.set("ok:" + result);
            }

            @Override
            public void onFail(String errCode, String msg) {
                outcome.set("fail:" + errCode);
            }
        }).build().get();
        waitFor(() -> outcome.get() != null);
        assertEquals("ok:42", outcome.get());

        outcome.set(null);
        RestClient.builder().url("data?code=401&value=x").callback(new ResultDataCallBack<String>(String.class) {
            @Override
            public void onSuccess(String result) {
                outcome.set("ok:" + result);
            }

            @Override
            public void onFail(String errCode, String msg) {
                outcome.set("fail:" + errCode);
            }
        }).build().get();
        // For resultCode 401 the test waits for a started activity rather than for outcome,
        // because neither onSuccess nor onFail is called. The started activity carries the splash
        // action.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Constants.SPLASH_ACTIVITY, intent.getAction());
        assertNull(outcome.get());
    }

    /**
     * Builds one /data3 request and returns "ok:data" or "fail:code message" once the callback has
     * run.
     */
    private String data3(String query) {
        AtomicReference<String> outcome = new AtomicReference<>();
        RestClient.builder().url("data3" + query).callback(new ResultData3CallBack<String>(String.class) {
            @Override
            public void onSuccess(String result) {
                outcome.set("ok:" + result);
            }

            @Override
            public void onFail(int errCode, String msg) {
                outcome.set("fail:" + errCode + " " + msg);
            }
        }).build().get();
        waitFor(() -> outcome.get() != null);
        return outcome.get();
    }

    /** Runs the main looper, where the answers are delivered, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // idleFor moves the looper clock on by 10 ms and runs the tasks due in that time,
            // while the server answers on its own threads. The loop gives up with "no answer"
            // after 20 seconds.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (System.currentTimeMillis() > deadline) throw new AssertionError("no answer");
        }
    }

    /**
     * Decodes values only. A key without "=" maps to "", so broken=1 gives {broken=1}, and a null
     * raw query gives an empty map.
     */
    private static Map<String, String> query(String raw) throws java.io.UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            map.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return map;
    }

    private static void send(com.sun.net.httpserver.HttpExchange exchange, int code, String text) throws java.io.IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
