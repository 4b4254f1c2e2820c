package com.welmelor.app.activity;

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

/** A29 nickname, A38 SIP records, A52 intercom server address */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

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
    public void savesTheIntercomServerAddress() throws Exception {
        driver.start(AppSetting.class.getName());
        driver.tap("item_jpServer");
        driver.type("choosepage_edittext", "127.0.0.1:9100");
        driver.tap("choosepage_sure");
        driver.finish();

        driver.start(AppSetting.class.getName());
        assertTrue(driver.describe(), driver.describe().contains("tv_attr=127.0.0.1:9100"));
    }

    @Test
    public void renamesTheUser() throws Exception {
        driver.start(ModifyNicknameActivity.class.getName());
        driver.type("et_nickname", "Ann");
        driver.tap("btn_submit");
        assertEquals("Ann", backend.state().byAccount(RESIDENT).nickName);
    }

    @Test
    public void listsTheSipOrdersUnpaid() throws Exception {
        com.brirolor.stubs.backend.AppRoutes routes = com.brirolor.stubs.backend.AppRoutes.of(backend.state());
        routes.addOrder(backend.state().byAccount(RESIDENT), "sip", "SIP intercom 3 month(s)", 3, 30.0);
        driver.start(SipRecordActivity.class.getName());
        String screen = driver.describe();
        assertTrue(screen, screen.contains("tv_sip_effective_time=3 month(s)"));
        assertTrue(screen, screen.contains("tv_pay_status=Unpaid"));
    }
}
