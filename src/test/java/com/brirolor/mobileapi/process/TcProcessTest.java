/*
 * Runs the Tc login, module init and door processes against the backend from IntercomFixture. Each
 * callback is recorded in events as a string, so a test can wait on the list and check what came.
 * Login from the public cloud must fill HouseSessionCache with the account's house; module init
 * then loads the communities and connects CloudCall. The other tests log the house in through the
 * fixture, then bind another room from the bind-room page, unlock an online door, and try an
 * offline door whose refusal must come back as an unlock failure with no unlock counted. Teardown
 * uninitialises CloudCall and then stops the backend.
 */
package com.brirolor.mobileapi.process;

import static com.brirolor.call.IntercomFixture.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.brirolor.call.CloudCall;
import com.brirolor.call.IntercomFixture;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.smartentryapi.entity.NewEquipment;
import com.brirolor.stubs.backend.Backend;
import com.welmelor.app.R;
import com.welmelor.app.page.haina.HaiNaBindRoomActivity;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * Private-cloud login, module init and room binding (on its page) and door unlock, through the Tc processes against the
 * stand-in backend and the UCS stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TcProcessTest {

    private Backend backend;
    /**
     * Each callback adds one entry, such as "ok" or "error 3 text"; tests poll the list with await
     * until something arrives.
     */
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
        backend = IntercomFixture.startBackend();
    }

    @After
    public void tearDown() {
        CloudCall.uninit();
        IntercomFixture.stopBackend(backend);
    }


    private static NewEquipment door(String num) {
        // Only num and intercomUserId are set, the latter as "door" plus the number, so
        // door("1001") gives intercomUserId door1001; other fields keep Gson's defaults.
        return new Gson().fromJson("{\"num\":\"" + num + "\",\"intercomUserId\":\"door" + num + "\"}", NewEquipment.class);
    }

    @Test
    public void logsInInitsTheModulesAndConnectsTheIntercom() throws Exception {
        new TcLoginProcess(callback).loginFromPub("13800000000", "123456", 0);
        await(() -> !events.isEmpty());
        // remove(0) empties the list, so the next await waits for the init's own callback rather
        // than seeing the login's "ok".
        assertEquals("ok", events.remove(0));
        assertEquals(backend.state().accounts.get("13800000000").id, HouseSessionCache.get().getHouse().getId());

        new TcModuleInitProcess(RuntimeEnvironment.getApplication(), callback).init();
        // The await needs both a callback and a live connection, so the isConnected assertion
        // below does not race the connect.
        await(() -> !events.isEmpty() && CloudCall.isConnected());

        assertEquals("ok", events.get(0));
        assertNotNull(HouseSessionCache.get().getCommunities());
        assertTrue(CloudCall.isConnected());
    }

    @Test
    public void bindsTheHouseToAnotherRoom() throws Exception {
        IntercomFixture.loginHouse(backend);
        HaiNaBindRoomActivity page = Robolectric.buildActivity(HaiNaBindRoomActivity.class).setup().get();
        ListView rooms = page.findViewById(R.id.list_bind_room);
        // The room list gets its adapter only once the rooms arrive; clicking earlier would select
        // nothing.
        await(() -> rooms.getAdapter() != null);
        // Position 1 is the second room; after binding the backend must hold R2 as the default
        // room and the cache a current room of community C2.
        rooms.performItemClick(null, 1, 1);
        page.findViewById(R.id.btn_bind_room).performClick();
        // The page finishing is the sign that binding completed.
        await(page::isFinishing);

        assertEquals("R2", backend.state().accounts.get("13800000000").defaultRoomId);
        assertEquals("C2", HouseSessionCache.get().getCurRoom().getCO_ID());
    }

    @Test
    public void unlocksADoorThatTheBackendOpens() throws Exception {
        IntercomFixture.loginHouse(backend);
        new TcDoorProcess(callback).unlock(door("1001"));
        await(() -> !events.isEmpty());

        assertEquals("unlocked", events.get(0));
        // The backend counts unlocks per door, so exactly one confirms a single open.
        assertEquals(1, backend.state().doors.get("1001").unlockCount);
    }

    @Test
    public void anOfflineDoorFailsOverTheIntercomToo() throws Exception {
        IntercomFixture.loginHouse(backend);
        // Takes door 1002 offline in the backend state before the unlock is tried.
        backend.state().doors.get("1002").online = false;
        // Connects the intercom with the account's token so the fallback path has a session to
        // send over.
        CloudCall.connect(backend.state().accounts.get("13800000000").intercomToken);
        await(CloudCall::isConnected);

        new TcDoorProcess(callback).unlock(door("1002"));
        await(() -> !events.isEmpty());

        // the HTTP refusal falls back to the in-call message, which the offline door refuses too
        assertTrue(events.get(0), events.get(0).startsWith("unlock failed 1 door offline"));
        // Neither the HTTP attempt nor the intercom attempt may open the door.
        assertEquals(0, backend.state().doors.get("1002").unlockCount);
    }
}
