package com.welmelor.app.activity;

import com.brirolor.stubs.backend.AppRoutes;
import com.welmelor.app.AppDriver;
import com.welmelor.app.AppTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.welmelor.app.AppTestSupport.PASSWORD;
import static com.welmelor.app.AppTestSupport.RESIDENT;
import static com.welmelor.app.AppTestSupport.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A29 nickname, A31 change password, A35 feedback, A52 intercom server: pages that open behind the log-in */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void port() throws Exception {
        AppTestSupport.reservePort();
    }

    @Before
    public void logIn() throws Exception {
        AppTestSupport.startBackend();
        AppTestSupport.initApp();
        AppTestSupport.loggedIn(RESIDENT, PASSWORD);
    }

    @After
    public void close() {
        driver.finish();
        AppTestSupport.stopBackend();
    }

    @Test
    public void changesThePasswordAfterOneWrongOldPassword() throws Exception {
        driver.start(ModifyPwdActivity.class.getName());
        driver.type("et_pwd_old", "654321");
        driver.type("et_pwd", "abc12345");
        driver.type("et_pwd_confirm", "abc12345");
        driver.tap("btn_submit");
        assertTrue(driver.top() instanceof ModifyPwdActivity);
        assertEquals(PASSWORD, backend.state().byAccount(RESIDENT).password);

        driver.type("et_pwd_old", PASSWORD);
        driver.tap("btn_submit");
        driver.settle(1000);
        assertEquals("abc12345", backend.state().byAccount(RESIDENT).password);
        assertTrue(driver.top() == null || driver.top().isFinishing());
    }

    @Test
    public void sendsFeedback() throws Exception {
        driver.start(SuggestActivity.class.getName());
        driver.tap("btn_submit");
        assertTrue(AppRoutes.of(backend.state()).feedback.isEmpty());
        driver.type("et_suggest", "The gate is slow");
        driver.tap("btn_submit");
        driver.settle(1000);
        assertEquals(RESIDENT + ": The gate is slow", AppRoutes.of(backend.state()).feedback.get(0));
    }
}
