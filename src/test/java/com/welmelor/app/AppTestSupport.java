/*
 * What the app's tests share: the stand-in backend on a free port (started before the
 * application, which reads the server setting when it is created), and a logged-in session for
 * the pages that open behind the log-in, set up through the backend's own log-in and profile
 * calls as the log-in page does.
 */
package com.welmelor.app;

import com.brirolor.global.Config;
import com.brirolor.global.entity.PrivateCloudServerBean;
import com.brirolor.global.entity.UserInfoNew;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.util.SPUtils;
import com.brirolor.mobileapi.pri.HouseAndRoom;
import com.brirolor.mobileapi.pub.House;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.stubs.backend.Backend;
import com.brirolor.stubs.backend.BackendState;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class AppTestSupport {

    /** @ClassRule: takes the backend's port before the application is created */
    public static org.junit.rules.TestRule port() {
        return new org.junit.rules.ExternalResource() {
            @Override
            protected void before() throws IOException {
                reservePort();
            }
        };
    }

    /** @Rule: a fresh backend, the resident logged in or not, and a driver closed after the test */
    public static class Session extends org.junit.rules.ExternalResource {
        public final AppDriver driver = new AppDriver();
        private final boolean logIn;

        public Session(boolean logIn) {
            this.logIn = logIn;
        }

        @Override
        protected void before() throws IOException {
            startBackend();
            if (logIn) {
                loggedIn(RESIDENT, PASSWORD);
            }
        }

        @Override
        protected void after() {
            driver.finish();
            stopBackend();
        }
    }

    public static final String RESIDENT = "13800000000";
    public static final String PASSWORD = "123456";

    public static Backend backend;
    private static int port;

    /**
     * call from @BeforeClass: the server setting is read when the application is created, so it
     * points at a port taken here, and each test gets a fresh backend on it from startBackend()
     */
    public static void reservePort() throws IOException {
        if (port == 0) {
            try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
                port = socket.getLocalPort();
            }
        }
        // again each time: a smart-home test clears the setting after it
        System.setProperty(Config.SERVER_PROPERTY, "http://127.0.0.1:" + port + "/");
    }

    /** call from @Before: a backend with the demo estate, and no session left from a test before */
    public static void startBackend() throws IOException {
        backend = new Backend(BackendState.demo()).start(port);
        clearFields(UserSessionCache.get());
        clearFields(HouseSessionCache.get());
        com.brirolor.global.util.AppManager.getInstance().getStack().clear();
        // the smart-home REST service keeps the API host of the test that built it
        com.brirolor.code.http.RestCreator.notifyBaseUrlChange();
        // FileProvider keeps the storage folders of the test that used it first, and each test has its own
        ((java.util.Map<?, ?>) staticField(android.support.v4.content.FileProvider.class, "sCache")).clear();
    }

    /** a static field that keeps its value for the whole test run */
    private static Object staticField(Class<?> cls, String name) {
        try {
            java.lang.reflect.Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** the app's session singletons outlive a test inside one test run */
    private static void clearFields(Object o) {
        for (java.lang.reflect.Field f : o.getClass().getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers()) && !f.getType().isPrimitive()) {
                f.setAccessible(true);
                try {
                    f.set(o, null);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** call from @After: the session cache keeps its first preferences for the whole run, so what the test stored there goes */
    public static void stopBackend() {
        backend.stop();
        android.content.SharedPreferences prefs = (android.content.SharedPreferences) staticField(HouseSessionCache.class, "mPreferences");
        if (prefs != null) {
            prefs.edit().clear().commit();
        }
    }

    /** the policy accepted and the local server chosen, as on a phone that has run the app before */
    public static void agreed() {
        SPUtils.get().putBoolean("agree_policy", true);
        PrivateCloudServerBean server = new Gson().fromJson("{\"name\":\"Local cloud\",\"host\":\"" + backend.getBaseUrl() + "\"}",
                PrivateCloudServerBean.class);
        UserSessionCache.get().setPrivateCloudServer(server);
        com.welmelor.app.http.OkHttpRequest.setServer();
    }

    /** logs in with the backend and stores the session as the log-in page does */
    public static void loggedIn(String account, String password) throws IOException {
        agreed();
        OkHttpClient http = new OkHttpClient();
        String base = backend.getBaseUrl();
        JsonObject token = json(http.newCall(new Request.Builder().url(base + "connect/token").post(new FormBody.Builder()
                .add("grant_type", "password").add("client_id", "welmelor.app").add("username", account).add("password", password)
                .build()).build()).execute().body().string());
        String accessToken = token.get("access_token").getAsString();
        UserSessionCache.get().setAccessToken(accessToken);
        UserSessionCache.get().setTokenExpiresTime(token.get("expires_in").getAsInt());
        UserSessionCache.get().setGetTokenTime(System.currentTimeMillis());
        UserSessionCache.get().setAccount(account);
        UserSessionCache.get().setPwd(password);
        UserInfoNew user = new Gson().fromJson(get(http, base + "api/ucenter-mobile/user", accessToken).get("data"), UserInfoNew.class);
        UserSessionCache.get().setUserInfoNew(user);
        House house = new Gson().fromJson(get(http, base + "api/talkbackmobile/house", accessToken).get("data"), House.class);
        HouseSessionCache.get().loginPriSuccessful(new HouseAndRoom(accessToken, house, user.getDefaultCommunityId()),
                Config.getServerUrl(), account, password);
    }

    private static JsonObject get(OkHttpClient http, String url, String token) throws IOException {
        return json(http.newCall(new Request.Builder().url(url).header("Authorization", "Bearer " + token).build())
                .execute().body().string());
    }

    private static JsonObject json(String s) {
        return new JsonParser().parse(s).getAsJsonObject();
    }
}
