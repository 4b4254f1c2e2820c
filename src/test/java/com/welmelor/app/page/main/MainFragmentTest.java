/*
 * Robolectric tests of the main page after log-in: its bottom tabs, the home function grid, the
 * mine page, switching community, the SIP service order, and the smart home and parking entries.
 * open() waits for the home floor title of Garden Estate, so every test starts from a loaded home
 * page. Results are read through the driver's screen text and through topFragment(); some tests
 * change stub backend state to check that the app picks it up.
 */
package com.welmelor.app.page.main;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brirolor.stubs.backend.AppRoutes;
import com.welmelor.app.AppDriver;
import com.welmelor.app.AppTestSupport;
import com.welmelor.app.activity.SuggestActivity;

import org.junit.Before;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The tabs, home, more, mine, community switch, SIP service, smart home and parking entries */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @ClassRule
    public static final TestRule PORT = AppTestSupport.port();

    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session(true);
    /**
     * This reads the session's driver, which is set by the time this initializer runs.
     */
    private final AppDriver driver = session.driver;

    @Before
    public void open() throws Exception {
        driver.start(null);
        assertTrue(driver.describe(), driver.untilOn(MainActivity.class));
        // Waiting for the floor title ensures the home content has loaded before any test acts.
        assertTrue(driver.describe(), driver.untilShown("Around Garden Estate"));
    }

    /** the fragment shown on top of the main page's container */
    private String topFragment() {
        // The last fragment in the manager's list is taken as the one on top; an empty list would
        // make get(-1) throw.
        java.util.List<Fragment> list = ((FragmentActivity) driver.top()).getSupportFragmentManager().getFragments();
        return list.get(list.size() - 1).getClass().getSimpleName();
    }

    @Test
    public void showsTheTabsOfTheCommunityAndTheHomePage() throws Exception {
        String screen = driver.describe();
        // home, the community's two tabs, mine
        assertTrue(screen, screen.contains("Home, DoorLock, SmartHome, Mine"));
        // banner text, function grid, the floors of group A only
        assertTrue(screen, screen.contains("tv=CloudParking"));
        // Partner offers belong to another group's floors, which must not appear.
        assertFalse(screen, screen.contains("Partner offers"));
        driver.tap("ll_bottom4");
        assertTrue(driver.find("ll_bottom4").isSelected());
        assertFalse(driver.find("ll_bottom1").isSelected());
    }

    @Test
    public void opensMoreSmartHomeAndParkingFromTheGrid() throws Exception {
        driver.tap("ctLayout_item", 6);
        assertEquals("MoreFunctionFragment", topFragment());
        assertTrue(driver.describe(), driver.untilShown("tv=Market"));
        // Back returns to home before the next grid entry is tapped.
        driver.back();
        driver.tap("ctLayout_item", 2);
        assertEquals("SmartHomeFragment", topFragment());
        // back closes the page's loading dialog first, if it is still up
        if (driver.roots().size() > 1) {
            driver.back();
        }
        driver.back();
        driver.tap("ctLayout_item", 3);
        assertEquals("CPMainFragment", topFragment());
    }

    @Test
    public void mineOpensFeedback() throws Exception {
        driver.tap("ll_bottom4");
        assertTrue(driver.describe().contains("tv_community=Garden Estate"));
        driver.tap("item_feedback");
        assertTrue(driver.untilOn(SuggestActivity.class));
    }

    @Test
    public void aRefreshedDefaultCommunityStaysAfterLeavingMine() throws Exception {
        driver.tap("ll_bottom4");
        // the default room moved to Lake Estate on another phone
        backend.state().accounts.get(RESIDENT).defaultRoomId = "R2";
        // the home page's refresh layout comes first in the tabs' pager
        driver.pull("srl", 2);
        assertTrue(driver.describe(), driver.untilShown("tv_community=Lake Estate"));
        // Leaving and coming back shows that the new community survives the page's stop and
        // restart, not just the refresh.
        driver.leaveAndReturn();
        assertTrue(driver.describe(), driver.describe().contains("tv_community=Lake Estate"));
    }

    @Test
    public void switchingTheCommunityShowsItsTabsAndHome() throws Exception {
        driver.tap("ll_bottom4");
        driver.tap("item_community");
        assertTrue(driver.describe(), driver.untilShown("tv_item_community=Lake Estate"));
        driver.tap("tv_item_community", 2);
        driver.tap("btn_dialog_confirm");
        // After the switch, the tabs become those of Lake Estate.
        assertTrue(driver.describe(), driver.untilShown("Home, CloudParking, Tenement, Mine"));
        assertTrue(driver.describe(), driver.untilShown("tv=DoorLock, tv=CloudParking, tv=More, tv_market_floor_title=Around Lake Estate"));
    }

    @Test
    public void sipServiceOrderStaysUnpaid() throws Exception {
        driver.tap("ctLayout_item", 4);
        assertEquals("PersonSipFragment", topFragment());
        assertTrue(driver.describe(), driver.untilShown("tv_openingSip"));
        driver.tap("cb_2");
        driver.tap("tv_openingSip");
        driver.tap("pay_way_ali");
        driver.tap("btn_bg_confirm");
        AppRoutes routes = AppRoutes.of(backend.state());
        // Polls until the stub holds an order of kind "sip".
        assertTrue(driver.until(() -> routes.orders.values().stream().anyMatch(o -> "sip".equals(o.kind)), 10000));
        AppRoutes.Order order = routes.orders.values().stream().filter(o -> "sip".equals(o.kind)).findFirst().get();
        // The cb_2 choice produces a three-month order.
        assertEquals(3, order.months);
        driver.settle(2000);
        assertFalse(order.paid);
        // Choosing Ali pay creates the order without completing payment, so it stays unpaid and no
        // paid-until entry is set.
        assertEquals(null, routes.sipPaidUntil.get(backend.state().byAccount(RESIDENT).id));
    }
}
