package com.brirolor.smarthome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brirolor.code.TestHostActivity;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestCreator;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.util.SPUtils;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.DeviceSchemaList;
import com.brirolor.smarthome.interceptor.v5.V5AuthorInterceptor;
import com.brirolor.stubs.backend.Backend;
import com.brirolor.stubs.backend.BackendState;
import com.brirolor.util.ControllingMachineHolder;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.ISupportFragment;

/**
 * The smart home tests' setting: the stand-in backend with the demo resident signed in, the app's
 * REST client pointed at it, the resident's V2 gateway as the one being controlled, and a host
 * screen for the pages.
 */
public class SmartHomeTestEnv {

    public static final String GATEWAY = "GW5000001";

    public final Backend backend;
    public final String token;
    public final Machine gateway = new Machine();

    public SmartHomeTestEnv() throws Exception {
        backend = new Backend(BackendState.demo()).start(0);
        token = backend.state().login("13800000000", "123456");
        SPUtils.init(RuntimeEnvironment.getApplication());
        UserSessionCache.get().setAccessToken(token);
        AppGlobal.init(RuntimeEnvironment.getApplication())
                .withApiHost(backend.getBaseUrl())
                .withInterceptor(new V5AuthorInterceptor())
                .configure();
        RestCreator.notifyBaseUrlChange();
        gateway.setDeviceNum(GATEWAY);
        gateway.setDeviceType(2000);
        ControllingMachineHolder.getInstance().setMachine(gateway);
    }

    public void stop() {
        backend.stop();
    }

    /** GETs a smart home path of the backend as the resident, and gives its data. */
    public JsonObject get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.getBaseUrl() + path.substring(1)).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** The gateway's device with this id, as the backend holds it now. */
    public DeviceSchema device(String id) throws Exception {
        JsonObject data = get("/smarthome/api/v2/ctl/getDeviceSchemaList?num=" + GATEWAY).getAsJsonObject("data");
        for (DeviceSchema d : new Gson().fromJson(data, DeviceSchemaList.class).getDevices()) {
            if (d.getId().equals(id)) {
                return d;
            }
        }
        throw new AssertionError("no device " + id);
    }

    /** Opens a page in a new host screen. */
    public static TestHostActivity open(ISupportFragment page) {
        TestHostActivity activity = Robolectric.buildActivity(TestHostActivity.class).setup().get();
        activity.loadRootFragment(TestHostActivity.CONTAINER_ID, page);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Runs the main looper until the condition holds (the requests run on OkHttp's threads). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
