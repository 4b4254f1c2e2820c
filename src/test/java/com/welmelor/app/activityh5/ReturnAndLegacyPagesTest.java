/*
 * Checks what happens on returning to the app with an old token, the legacy web home and the 5K
 * personal page, each with the resident logged in by the rule. The return test backdates the token
 * time and records which pages open after the return. The web home test reads what the page stores
 * in SPUtils and the push alias it sets, and compares them with the backend's record for the
 * resident.
 */
package com.welmelor.app.activityh5;

import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.util.SPUtils;
import com.welmelor.app.AppDriver;
import com.welmelor.app.AppTestSupport;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.page.haina5k.Personal5KActivity;
import com.welmelor.app.page.main.MainActivity;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.jpush.android.api.JPushInterface;

import static com.welmelor.app.AppTestSupport.PASSWORD;
import static com.welmelor.app.AppTestSupport.RESIDENT;
import static com.welmelor.app.AppTestSupport.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A token expired while in the background, the legacy web home and the 5K personal page */
@RunWith(RobolectricTestRunner.class)
public class ReturnAndLegacyPagesTest {

    @ClassRule
    public static final TestRule PORT = AppTestSupport.port();

    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session(true);
    private final AppDriver driver = session.driver;

    @Test
    public void anExpiredTokenOnReturnStartsAgainFromTheSplash() throws Exception {
        driver.start(null);
        assertTrue(driver.untilOn(MainActivity.class));
        // The token time is set back 3 hours (3 × 3600 × 1000 = 10,800,000 ms), so on return the
        // token counts as expired.
        UserSessionCache.get().setGetTokenTime(System.currentTimeMillis() - 3 * 3600 * 1000L);
        // The list is cleared so that it holds only the pages opened after the return.
        driver.opened.clear();
        driver.leaveAndReturn();
        assertTrue(driver.describe(), driver.until(() -> driver.opened.contains("MainActivity"), 10000));
        // The return starts again at SplashActivity before MainActivity, and the token time is
        // fresh, within the last minute.
        assertEquals("SplashActivity", driver.opened.get(0));
        assertTrue(UserSessionCache.get().getGetTokenTime().getTime() > System.currentTimeMillis() - 60000);
    }

    @Test
    public void theLegacyWebHomeConnectsTheIntercomAndCachesTheDoors() throws Exception {
        driver.start(H5MainActivity.class.getName());
        // The door list cached under equipment includes East Gate; the intercom token and the push
        // alias come from the resident's backend record.
        assertTrue(driver.until(() -> SPUtils.get().getString("equipment").contains("East Gate"), 5000));
        assertEquals(backend.state().byAccount(RESIDENT).intercomToken, SPUtils.get().getString("yzxToken"));
        assertEquals(backend.state().byAccount(RESIDENT).id, JPushInterface.getAlias(driver.app()));
    }

    @Test
    public void thePersonalPageLogsOut() throws Exception {
        driver.start(Personal5KActivity.class.getName());
        driver.tap("btn_my_logout");
        // button1 is the positive button of Android's AlertDialog, which confirms the log-out.
        driver.tap("button1");
        assertTrue(driver.describe(), driver.untilOn(LoginActivity.class));
        assertEquals("", UserSessionCache.get().getPwd());
    }
}
