/*
 * Opens the nickname and SIP record pages with the resident logged in. It checks a rename on the
 * backend's record and an order, added to the backend before the page starts, on the page's list.
 */
package com.welmelor.app.activity;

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

/** Nickname and SIP records */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    @ClassRule
    public static final TestRule PORT = AppTestSupport.port();

    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session(true);
    private final AppDriver driver = session.driver;

    @Test
    public void renamesTheUser() throws Exception {
        driver.start(ModifyNicknameActivity.class.getName());
        driver.type("et_nickname", "Ann");
        driver.tap("btn_submit");
        // The nickname is checked on the backend, with 10000 as the wait limit.
        assertTrue(driver.until(() -> "Ann".equals(backend.state().byAccount(RESIDENT).nickName), 10000));
    }

    @Test
    public void listsTheSipOrdersUnpaid() throws Exception {
        com.brirolor.stubs.backend.AppRoutes routes = com.brirolor.stubs.backend.AppRoutes.of(backend.state());
        // Adds a sip order for the resident named SIP intercom 3 month(s), with 3 and 30.0; it is
        // not paid, so the list shows 3 month(s) and Unpaid.
        routes.addOrder(backend.state().byAccount(RESIDENT), "sip", "SIP intercom 3 month(s)", 3, 30.0);
        driver.start(SipRecordActivity.class.getName());
        assertTrue(driver.describe(), driver.untilShown("tv_sip_effective_time=3 month(s)"));
        assertTrue(driver.describe(), driver.describe().contains("tv_pay_status=Unpaid"));
    }
}
