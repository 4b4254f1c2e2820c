package com.brirolor.mobileapi.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brirolor.call.CloudCall;
import com.brirolor.global.Config;
import com.brirolor.mobileapi.base.PrivateApi;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.smartentryapi.entity.NewEquipment;
import com.brirolor.stubs.backend.Backend;
import com.brirolor.stubs.backend.BackendState;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * A47 private-cloud login and module init, A16 door unlock, through the Tc processes against the
 * stand-in backend and the UCS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TcProcessTest {

    private Backend backend;
    private final List<String> events = new ArrayList<>();

    private final TcProcessCallback callback = new TcProcessCallback() {
        @Override
        public void onSuccessful() {
            events.add("ok");
        }

        @Override
        public void onError(int errCode, String errMsg) {
            events.add("error " + errCode + " " + errMsg);
        }

        @Override
        public void onUnlockSuccessful() {
            events.add("unlocked");
        }

        @Override
        public void onUnlockFail(int errCode, String errMsg) {
            events.add("unlock failed " + errCode + " " + errMsg);
        }
    };

    @Before
    public void setUp() throws Exception {
        backend = new Backend(BackendState.demo()).start(0);
        System.setProperty(Config.SERVER_PROPERTY, backend.getBaseUrl());
        HouseSessionCache.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        CloudCall.uninit();
        System.clearProperty(Config.SERVER_PROPERTY);
        backend.stop();
    }

    static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
    }

    private void login() throws Exception {
        new TcLoginProcess(callback).loginFromPub("13800000000", "123456", 0);
        await(() -> !events.isEmpty());
        assertEquals("ok", events.remove(0));
        // the app hands the private cloud its access token, as MainFragment does
        PrivateApi.initPri(backend.getBaseUrl(), HouseSessionCache.get().getToken());
    }

    private static NewEquipment door(String num) {
        return new Gson().fromJson("{\"num\":\"" + num + "\",\"intercomUserId\":\"door" + num + "\"}", NewEquipment.class);
    }

    @Test
    public void logsInInitsTheModulesAndConnectsTheIntercom() throws Exception {
        login();
        assertEquals(backend.state().accounts.get("13800000000").id, HouseSessionCache.get().getHouse().getId());

        new TcModuleInitProcess(RuntimeEnvironment.getApplication(), callback).init();
        await(() -> !events.isEmpty() && CloudCall.isConnected());

        assertEquals("ok", events.get(0));
        assertNotNull(HouseSessionCache.get().getCommunities());
        assertTrue(CloudCall.isConnected());
    }

    @Test
    public void unlocksADoorThatTheBackendOpens() throws Exception {
        login();
        new TcDoorProcess(callback).unlock(door("1001"));
        await(() -> !events.isEmpty());

        assertEquals("unlocked", events.get(0));
        assertEquals(1, backend.state().doors.get("1001").unlockCount);
    }

    @Test
    public void anOfflineDoorFailsOverTheIntercomToo() throws Exception {
        login();
        backend.state().doors.get("1002").online = false;
        CloudCall.connect(backend.state().accounts.get("13800000000").intercomToken);
        await(CloudCall::isConnected);

        new TcDoorProcess(callback).unlock(door("1002"));
        await(() -> !events.isEmpty());

        // the HTTP refusal falls back to the in-call message, which the offline door refuses too
        assertTrue(events.get(0), events.get(0).startsWith("unlock failed 1 door offline"));
        assertEquals(0, backend.state().doors.get("1002").unlockCount);
    }
}
