package com.brirolor.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The shared client sends "Authorization: Bearer <token>" with the token of the last get call,
 * and no Authorization header once that token is null or empty.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private HttpServer server;
    /**
     * Filled on the server's handler thread and read by the test thread; the blocking queue hands
     * values across threads in request order.
     */
    private final BlockingQueue<String> authorizations = new LinkedBlockingQueue<>();

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port, read back in send through getAddress.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String authorization = exchange.getRequestHeaders().getFirst("Authorization");
                authorizations.add(authorization == null ? "<none>" : authorization);
                // A length of -1 means no response body, as a 204 requires; closing the exchange
                // lets the client's call return.
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String send(OkHttpClient client) throws Exception {
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/user";
        // try-with-resources closes the response so its connection is released before the next
        // send.
        try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
            assertEquals(204, response.code());
        }
        // The timed poll returns null instead of blocking forever if no request reached the
        // handler, and the caller's assertEquals then fails.
        return authorizations.poll(5, TimeUnit.SECONDS);
    }

    @Test
    public void authorizationHeaderFollowsTheLastToken() throws Exception {
        OkHttpClient client = HttpClient.get("token-1");
        assertEquals("Bearer token-1", send(client));

        // one client for everyone: a later get changes the header of requests made through it
        assertSame(client, HttpClient.get("token-2"));
        assertEquals("Bearer token-2", send(client));

        // An empty token and a null token must both drop the header.
        HttpClient.get("");
        assertEquals("<none>", send(client));
        HttpClient.get(null);
        assertEquals("<none>", send(client));
    }
}
