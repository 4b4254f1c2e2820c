/*
 * Checks SmartEntryApi's resident calls against a fresh demo backend in each test, with the demo
 * resident's token from setUp. Each test runs its own init before calling: the base URL alone for
 * calls that take the token as an argument, the base URL plus a token for calls that read it from
 * a header, and init2k3k for the private-cloud calls. CallProbe.run executes each call and records
 * either its response or its failure.
 */
package com.brirolor.smartentryapi.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.brirolor.http.CallProbe;
import com.brirolor.http.ResultList;
import com.brirolor.http.ResultListNew;
import com.brirolor.http.ResultObj;
import com.brirolor.smartentryapi.entity.Equipment_2k3k;
import com.brirolor.smartentryapi.entity.Equipment_Mobile;
import com.brirolor.smartentryapi.entity.NewEquipment;
import com.brirolor.stubs.backend.Backend;
import com.brirolor.stubs.backend.BackendState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmartEntryApiTest {

    private Backend backend;
    private String token;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(BackendState.demo()).start(0);
        token = backend.state().login("13800000000", "123456");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void listsTheDoorsOfTheResidentsCommunities() throws Exception {
        // Door 1003 is in the resident's community C1, so it is listed; 9001 is in C9, so it is
        // not. That gives three doors with 1003 last, and its talk name is "door" followed by its
        // number.
        backend.state().addDoor("1003", "North Gate", "C1", BackendState.U9);
        backend.state().addDoor("9001", "Elsewhere", "C9", BackendState.U9);
        SmartEntryApi.init(backend.getBaseUrl());

        ResultList<Equipment_Mobile> result = CallProbe.run(SmartEntryApi.getEquipmentList(token)).body();

        assertTrue(result.isState());
        List<Equipment_Mobile> doors = result.getData();
        assertEquals(3, doors.size());
        assertEquals("1003", doors.get(2).getEQ_Num());
        assertEquals("North Gate", doors.get(2).getEQ_Name());
        assertEquals("door1003", doors.get(2).getEQ_TalkName());
    }

    @Test
    public void aWrongTokenIsRefusedWithTheTokenCode() throws Exception {
        SmartEntryApi.init(backend.getBaseUrl());

        // A wrong token is answered in the body with state false, code 2 and no data, not with an
        // HTTP error.
        ResultList<Equipment_Mobile> result = CallProbe.run(SmartEntryApi.getEquipmentList("wrong")).body();

        assertFalse(result.isState());
        assertEquals(2, result.getCode());
        assertNull(result.getData());
    }

    @Test
    public void newDoorListTakesTheTokenFromTheHeader() throws Exception {
        // Door 1002 is marked offline, which the new list reports as isOnline false on its second
        // entry.
        backend.state().doors.get("1002").online = false;
        SmartEntryApi.init(backend.getBaseUrl(), token);

        ResultListNew<NewEquipment> result = CallProbe.run(
                SmartEntryApi.getMyEquipment("api/talkbackmobile/house/equipments/C1")).body();

        assertTrue(result.isState());
        assertEquals(3, result.getData().size());
        NewEquipment unit = result.getData().get(1);
        assertEquals("1002", unit.getNum());
        assertFalse(unit.isOnline());

        // For this header-token endpoint, a wrong token fails at the HTTP level, with an
        // unsuccessful response and no body, unlike the code-2 reply of the older list.
        SmartEntryApi.init(backend.getBaseUrl(), "wrong");
        CallProbe<ResultListNew<NewEquipment>> refused = CallProbe.run(
                SmartEntryApi.getMyEquipment("api/talkbackmobile/house/equipments"));
        assertFalse(refused.response.isSuccessful());
        assertNull(refused.response.body());
    }

    @Test
    public void unlocks2k3kDoorsOnThePrivateCloud() throws Exception {
        // init2k3k points the private-cloud calls at the backend. Community C2 has one door, Lake
        // Gate, and unlocking it counts against backend door 2001.
        SmartEntryApi.init2k3k(backend.getBaseUrl());
        List<Equipment_2k3k> doors = CallProbe.run(SmartEntryApi.get2k3kEquipments(token, "C2")).body().getData();
        assertEquals(1, doors.size());
        assertEquals("Lake Gate", doors.get(0).getName());

        ResultObj<Boolean> open = CallProbe.run(SmartEntryApi.toUnlock2k3k(token, "C2", doors.get(0).getID())).body();
        assertTrue(open.isState());
        assertTrue(open.getData());
        assertEquals(1, backend.state().doors.get("2001").unlockCount);

        // With 2001 offline, the reply still has state true, but its data is false with the
        // message "door offline", and the unlock count stays at 1.
        backend.state().doors.get("2001").online = false;
        ResultObj<Boolean> offline = CallProbe.run(SmartEntryApi.toUnlock2k3k(token, "C2", doors.get(0).getID())).body();
        assertTrue(offline.isState());
        assertFalse(offline.getData());
        assertEquals("door offline", offline.getMsg());
        assertEquals(1, backend.state().doors.get("2001").unlockCount);
    }

    @Test
    public void anUnreachableServerEndsInOnFailure() throws Exception {
        SmartEntryApi.init(backend.getBaseUrl());
        // With the server stopped, CallProbe gets no response and records the failure. The backend
        // is started again afterwards, so tearDown's stop finds it running.
        backend.stop();

        CallProbe<ResultList<Equipment_Mobile>> probe = CallProbe.run(SmartEntryApi.getEquipmentList(token));

        assertNull(probe.response);
        assertNotNull(probe.failure);
        backend.start(0);
    }
}
