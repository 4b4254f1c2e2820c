package com.welmelor.app.activity;

import com.brirolor.stubs.backend.AppRoutes;
import com.welmelor.app.AppDriver;
import com.welmelor.app.AppTestSupport;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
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

    @ClassRule
    public static final TestRule PORT = AppTestSupport.port();

    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session(true);
    private final AppDriver driver = session.driver;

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
        assertTrue(driver.until(() -> "abc12345".equals(backend.state().byAccount(RESIDENT).password), 10000));
        assertTrue(driver.until(() -> driver.top() == null, 5000));
    }

    @Test
    public void sendsFeedback() throws Exception {
        driver.start(SuggestActivity.class.getName());
        driver.tap("btn_submit");
        assertTrue(AppRoutes.of(backend.state()).feedback.isEmpty());
        driver.type("et_suggest", "The gate is slow");
        driver.tap("btn_submit");
        assertTrue(driver.until(() -> !AppRoutes.of(backend.state()).feedback.isEmpty(), 10000));
        assertEquals(RESIDENT + ": The gate is slow", AppRoutes.of(backend.state()).feedback.get(0));
    }
}
