package com.brirolor.smarthome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirolor.code.TestHostActivity;
import com.brirolor.code.app.AppGlobal;
import com.brirolor.code.http.RestCreator;
import com.brirolor.global.Config;
import com.brirolor.global.bean.Machine;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.util.SPUtils;
import com.brirolor.smarthome.bean.DeviceSchema;
import com.brirolor.smarthome.bean.DeviceSchemaList;
import com.brirolor.smarthome.bean.Property;
import com.brirolor.smarthome.interceptor.v5.V5AuthorInterceptor;
import com.brirolor.stubs.backend.Backend;
import com.brirolor.stubs.backend.BackendState;
import com.brirolor.util.ControllingMachineHolder;
import com.brirolor.util.LoadingUtil;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.ISupportFragment;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The smart home tests' setting (a rule): the stand-in backend with the demo resident signed in, the app's
 * REST client and the server setting pointed at it, the resident's V2 gateway as the one being controlled, and a host
 * screen for the pages.
 */
public class SmartHomeTestEnv extends ExternalResource {

    public static final String GATEWAY = "GW5000001";

    public Backend backend;
    public String token;
    public final Machine gateway = new Machine();
    private static final List<ActivityController<TestHostActivity>> OPENED = new ArrayList<>();

    @Override
    protected void before() throws Exception {
        backend = new Backend(BackendState.demo()).start(0);
        token = backend.state().login("13800000000", "123456");
        System.setProperty(Config.SERVER_PROPERTY, backend.getBaseUrl());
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

    /**
     * Destroys the screens that open() started, so that their pages leave the event bus and cancel
     * their requests before the next test; stops the backend, and closes the loading dialog that a
     * page may leave (a static of the app's).
     */
    @Override
    protected void after() {
        for (ActivityController<TestHostActivity> controller : OPENED) {
            controller.pause().stop().destroy();
        }
        OPENED.clear();
        System.clearProperty(Config.SERVER_PROPERTY);
        backend.stop();
        LoadingUtil.stopLoadingDialog();
    }

    /** GETs a smart home path of the backend as the resident, and gives its data. */
    public JsonObject get(String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(backend.getBaseUrl() + path.substring(1)).openConnection();
        c.setRequestProperty("Authorization", "Bearer " + token);
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    /** Sets a property of a device in the backend, as another phone or the device itself would. */
    public void control(String id, String property, Object value) throws Exception {
        JsonArray body = new JsonArray();
        JsonObject op = new JsonObject();
        op.addProperty("op", "replace");
        op.addProperty("path", "/" + property);
        op.add("value", new Gson().toJsonTree(value));
        body.add(op);
        send("PATCH", "/smarthome/api/v2/ctl/ctrlDevice?num=" + GATEWAY + "&id=" + id, body.toString());
    }

    /** Sends a JSON body to a path of the backend as the resident (POST, PUT, PATCH). */
    public void send(String method, String path, String json) throws Exception {
        Request request = new Request.Builder()
                .url(backend.getBaseUrl() + path.substring(1))
                .header("Authorization", "Bearer " + token)
                .method(method, RequestBody.create(MediaType.parse("application/json"), json))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertTrue(response.body().string(), response.isSuccessful());
        }
    }

    /** The value of a property of a device, as the backend holds it now. */
    public Object value(String id, String property) throws Exception {
        for (Property p : device(id).getProperties()) {
            if (p.getName().equals(property)) {
                return p.getValue();
            }
        }
        throw new AssertionError("no property " + property);
    }

    /** The first text view under root that shows this text, or null. */
    public static TextView findText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            if (group instanceof RecyclerView) {
                group.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
                group.layout(0, 0, 1000, group.getMeasuredHeight());
            }
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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

    /** Opens a page in a new host screen, which is destroyed after the test. */
    public static TestHostActivity open(ISupportFragment page) {
        ActivityController<TestHostActivity> controller = Robolectric.buildActivity(TestHostActivity.class).setup();
        OPENED.add(controller);
        TestHostActivity activity = controller.get();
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
