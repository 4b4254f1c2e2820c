/*
 * Calls SecurityEntryApi against a fresh demo backend in each test and checks what a guard account
 * may read and send. setUp starts the backend, signs in guard01 and initialises SmartEntryApi with
 * the base URL only. The token-argument calls therefore pass guardToken explicitly, while the
 * by-post calls read the token given to the two-argument init. CallProbe.run executes each call,
 * and its body carries the state, code and message checked here.
 */
package com.brirolor.smartentryapi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirolor.http.CallProbe;
import com.brirolor.http.Result;
import com.brirolor.http.ResultList;
import com.brirolor.mobileapi.utils.PublishMsgUtil;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.brirolor.smartentryapi.entity.SecurityCommunity;
import com.brirolor.stubs.backend.Backend;
import com.brirolor.stubs.backend.BackendState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SecurityEntryApiTest {

    private Backend backend;
    private String guardToken;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(BackendState.demo()).start(0);
        guardToken = backend.state().login("guard01", "123456");
        SmartEntryApi.init(backend.getBaseUrl());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aGuardSeesHisCommunitiesAndTheirDoors() throws Exception {
        // The guard has two communities, the second being Lake Estate. The first community's ID is
        // then used to fetch its two doors.
        List<SecurityCommunity> communities = CallProbe.run(SecurityEntryApi.getCommunities(guardToken)).body().getData();
        assertEquals(2, communities.size());
        assertEquals("Lake Estate", communities.get(1).getName());

        List<Equipment_Mobile> doors = CallProbe.run(
                SecurityEntryApi.getEquipmentByCoid(guardToken, communities.get(0).getID())).body().getData();
        assertEquals(2, doors.size());
        assertEquals("East Gate", doors.get(0).getEQ_Name());
    }

    @Test
    public void aResidentIsNoSecurityAccount() throws Exception {
        // The demo resident's token is valid but is refused in the reply body, with state false
        // and a message, rather than by HTTP status.
        String resident = backend.state().login("13800000000", "123456");

        ResultList<SecurityCommunity> result = CallProbe.run(SecurityEntryApi.getCommunities(resident)).body();

        assertFalse(result.isState());
        assertEquals("not a security account", result.getMsg());
    }

    @Test
    public void rebootIsPublishedToTheDoor() throws Exception {
        // The reboot message sent to door 1002 is stored on that door, and the door's unlock count
        // stays at zero.
        Result result = CallProbe.run(SecurityEntryApi.publish(guardToken, "1002",
                PublishMsgUtil.getRebootMsg("G1"))).body();

        assertTrue(result.isState());
        BackendState.Door door = backend.state().doors.get("1002");
        assertEquals(1, door.messages.size());
        assertTrue(door.messages.get(0).contains("\"Cmd\":\"Reboot\""));
        assertEquals(0, door.unlockCount);

        // Door 4040 does not exist, so the publish reply has state false.
        Result unknown = CallProbe.run(SecurityEntryApi.publish(guardToken, "4040",
                PublishMsgUtil.getRebootMsg("G1"))).body();
        assertFalse(unknown.isState());
    }

    @Test
    public void byPostCallsUseTheHeaderToken() throws Exception {
        // The two-argument init stores the guard token, so by-post calls send it in a header
        // instead of taking it as an argument.
        SmartEntryApi.init(backend.getBaseUrl(), guardToken);
        List<Equipment_Mobile> doors = CallProbe.run(SecurityEntryApi.getEquipmentByCoidAndPost("C1")).body().getData();
        assertEquals(2, doors.size());

        Result unlock = CallProbe.run(SecurityEntryApi.publishByPost("1001", PublishMsgUtil.getUnlockMsg("G1"))).body();
        assertTrue(unlock.isState());
        // The unlock message published to 1001 increments that door's unlock count once.
        assertEquals(1, backend.state().doors.get("1001").unlockCount);

        // Reinitialising without a token leaves the next call with no header token, and it is
        // refused with code 2, the same code SmartEntryApiTest gets for a wrong token.
        SmartEntryApi.init(backend.getBaseUrl());
        ResultList<Equipment_Mobile> refused = CallProbe.run(SecurityEntryApi.searchEquipmentByPost()).body();
        assertFalse(refused.isState());
        assertEquals(2, refused.getCode());
    }
}
