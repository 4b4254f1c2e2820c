package com.brirolor.mobileapi.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.brirolor.global.Config;
import com.brirolor.http.CallProbe;
import com.brirolor.http.ResultObj;
import com.brirolor.mobileapi.pub.Login;
import com.brirolor.stubs.backend.Backend;
import com.brirolor.stubs.backend.BackendState;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublicApiTest {

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Port 0 asks for any free port; getBaseUrl then reports the one chosen.
        backend = new Backend(BackendState.demo()).start(0);
        System.setProperty(Config.SERVER_PROPERTY, backend.getBaseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty(Config.SERVER_PROPERTY);
        backend.stop();
    }

    @Test
    public void findsThePrivateCloudOfAnAccount() throws Exception {
        // Adds a second account whose house is not on the private cloud, next to the demo account
        // 13800000000, which is.
        backend.state().addHouse("13900000000", "pw").onPrivateCloud = false;

        assertEquals(backend.getBaseUrl(), CallProbe.run(PublicApi.getPriUrl("13800000000")).body().getData());
        ResultObj<String> onPublic = CallProbe.run(PublicApi.getPriUrl("13900000000")).body();
        assertTrue(onPublic.isState());
        // An account off the private cloud still gets a successful answer, with an empty string as
        // its URL.
        assertEquals("", onPublic.getData());
        assertFalse(CallProbe.run(PublicApi.getPriUrl("nobody")).body().isState());
    }

    @Test
    public void logsInOnThePublicCloud() throws Exception {
        ResultObj<Login> result = CallProbe.run(PublicApi.toLogin("13800000000", "123456")).body();

        assertTrue(result.isState());
        assertEquals(backend.state().accounts.get("13800000000").id, result.getData().getHouse().getId());
        assertEquals(backend.getBaseUrl(), result.getData().getPrivateHost());

        // A refused login still arrives as a 2xx answer; the refusal shows only in the state flag
        // and message.
        ResultObj<Login> refused = CallProbe.run(PublicApi.toLogin("13800000000", "wrong")).body();
        assertFalse(refused.isState());
        assertEquals("wrong account or password", refused.getMsg());
    }
}
