/*
 * Drives the app from its launcher through the first-run steps, against a backend that the Session
 * rule starts fresh for each test with no one logged in. Each test therefore sets up only the
 * state it needs: nothing, the agreed policy and chosen server, or a full stored session from
 * loggedIn. Pages are worked by tapping view ids and typing into fields through the driver. The
 * checks then look at the page on top, the last toast, the app's preferences and session caches,
 * and the backend's records. Update tests change the version the backend's routes report before
 * the app starts, so the start-up check sees it.
 */
package com.welmelor.app;

import android.app.Activity;

import com.brirolor.global.Constants;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.global.util.SPUtils;
import com.brirolor.mobileapi.utils.HouseSessionCache;
import com.brirolor.stubs.backend.AppRoutes;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.activity.SplashActivity;
import com.welmelor.app.page.main.MainActivity;
import com.yzxtcp.UCSManager;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.welmelor.app.AppTestSupport.PASSWORD;
import static com.welmelor.app.AppTestSupport.RESIDENT;
import static com.welmelor.app.AppTestSupport.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** The start, the policy, the server, log-in, auto-login, update, register, password reset, forced log-out */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The class rule takes the port before Robolectric creates the application, because the
     * application reads the server setting when it is created.
     */
    @ClassRule
    public static final TestRule PORT = AppTestSupport.port();

    /**
     * false: no session is stored before a test, so the start shows the policy and the log-in page
     * unless the test itself calls agreed or loggedIn.
     */
    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session(false);
    private final AppDriver driver = session.driver;

    /** the launcher, the policy, a server, then log-in: a wrong password is refused once */
    private void logInFromTheStart(String password) throws Exception {
        driver.start(null);
        assertTrue(driver.untilOn(LoginActivity.class));
        // Confirming the policy dialog comes first, and the assertion after it shows that
        // confirming is what stores agree_policy.
        driver.tap("btn_confirm");
        assertTrue(SPUtils.get().getBoolean("agree_policy"));
        // common_rl and then tv_server_name pick the server from the list before the account and
        // password are typed.
        driver.tap("common_rl");
        driver.tap("tv_server_name");
        driver.type("et_login_name", RESIDENT);
        driver.type("et_login_pwd", password);
        // The agreement box is ticked last, just before the log-in button is pressed.
        driver.tap("ckb_agree");
        driver.tap("btn_login");
    }

    @Test
    public void logsInThroughTheLauncherAfterOneWrongPassword() throws Exception {
        // 654321 differs from PASSWORD (123456), so the backend refuses it and the page stays on
        // LoginActivity showing the refusal toast.
        logInFromTheStart("654321");
        assertTrue(driver.top() instanceof LoginActivity);
        assertEquals("用户名或密码不正确", driver.lastToast());

        // Only the password is retyped; the account, the chosen server and the ticked agreement
        // from the first try are still in place.
        driver.type("et_login_pwd", PASSWORD);
        driver.tap("btn_login");
        assertTrue(driver.describe(), driver.untilOn(MainActivity.class));
        Activity main = driver.top();
        assertTrue(driver.describe(), main instanceof MainActivity);
        // MainActivity is opened with isLoginSuccess set to true and a navigationBar extra that
        // names SmartHome.
        assertTrue(main.getIntent().getBooleanExtra("isLoginSuccess", false));
        assertTrue(main.getIntent().getStringExtra("navigationBar").contains("SmartHome"));
        // The server host kept in the session is the backend's base URL picked from the list, and
        // C1 is the default community of the demo estate's resident.
        assertEquals(backend.getBaseUrl(), UserSessionCache.get().getPrivateCloudServer().getHost());
        assertEquals("C1", UserSessionCache.get().getUserInfoNew().getDefaultCommunityId());
    }

    @Test
    public void declinedPolicyLeavesTheApp() throws Exception {
        driver.start(null);
        // Cancelling the policy closes every page, so top() becomes null, and agree_policy stays
        // false.
        driver.tap("btn_cancel");
        assertTrue(driver.until(() -> driver.top() == null, 5000));
        assertFalse(SPUtils.get().getBoolean("agree_policy"));
    }

    @Test
    public void logsInByItselfWithTheStoredAccount() throws Exception {
        // With a session already stored, the launcher goes on to MainActivity by itself, with no
        // log-in page in between.
        AppTestSupport.loggedIn(RESIDENT, PASSWORD);
        driver.start(null);
        assertTrue(driver.describe(), driver.untilOn(MainActivity.class));
    }

    /** The account logs in on another phone, which sends this one back to the log-in page */
    @Test
    public void loggingInElsewhereLogsThisPhoneOut() throws Exception {
        AppTestSupport.loggedIn(RESIDENT, PASSWORD);
        driver.start(null);
        assertTrue(driver.describe(), driver.untilOn(MainActivity.class));
        // The connect message is posted only once UCSManager reports a connection, with 10000 as
        // the wait limit.
        assertTrue(driver.until(UCSManager::isConnect, 10000));
        // The message carries this house's own intercom token with another link, which the app
        // answers by opening LoginActivity and toasting the other-places string.
        UCSManager.post("ucs/connect", "token", HouseSessionCache.get().getHouse().getIntercomToken(), "link", "elsewhere");
        assertTrue(driver.describe(), driver.untilOn(LoginActivity.class));
        assertEquals(driver.app().getString(R.string.your_account_login_in_other_places), driver.lastToast());
    }

    @Test
    public void updateDeclinedOnceIsNotOfferedAgain() throws Exception {
        AppTestSupport.agreed();
        // Code 2 with the name 2.0_release makes the start offer an update, and the dialog shows
        // New version 2.0, so the suffix is left out.
        AppRoutes routes = AppRoutes.of(backend.state());
        routes.versionCode = 2;
        routes.versionName = "2.0_release";
        driver.start(null);
        assertTrue(driver.describe(), driver.untilShown("New version 2.0"));
        driver.tap("ib_cancel");
        assertTrue(driver.untilOn(LoginActivity.class));
        // Declining stores the declined code 2 under reject_update, and the second start, with the
        // same version still offered, is expected to reach LoginActivity.
        assertEquals(2, SPUtils.get().getInt("reject_update"));
        // Closes the first run's pages; the backend and the stored preferences stay for the second
        // start.
        driver.finish();

        driver.start(null);
        assertTrue(driver.describe(), driver.untilOn(LoginActivity.class));
    }

    @Test
    public void offersAnUpdateWhoseNameHasNoSuffix() throws Exception {
        AppTestSupport.agreed();
        // A name with no suffix, 2.0, is shown the same way as 2.0_release.
        AppRoutes.of(backend.state()).versionCode = 2;
        AppRoutes.of(backend.state()).versionName = "2.0";
        driver.start(null);
        assertTrue(driver.describe(), driver.untilShown("New version 2.0"));
    }

    @Test
    public void downloadsTheUpdate() throws Exception {
        AppTestSupport.agreed();
        AppRoutes.of(backend.state()).versionCode = 3;
        AppRoutes.of(backend.state()).versionName = "3.0_release";
        File apk = new File(Constants.DOWNLOAD_INSTALL_PATH);
        // Any file left at the download path is removed, so the length check below passes only
        // once this download has written it.
        apk.delete();
        driver.start(null);
        assertTrue(driver.untilShown("New version 3.0"));
        driver.tap("ib_update");
        assertTrue(driver.until(() -> apk.length() > 0, 10000));
        // The downloaded body contains versionCode 3, so it came from the backend route serving
        // the version offered here.
        assertTrue(new String(java.nio.file.Files.readAllBytes(apk.toPath()), "UTF-8").contains("\"versionCode\":3"));
        // The progress shown reaches 100% after the file has been written.
        assertTrue(driver.describe(), driver.untilShown("100%"));
    }

    @Test
    public void registersAndIsLoggedIn() throws Exception {
        // Registering starts from the log-in page's link after the policy, with the same server
        // pick as log-in.
        driver.start(null);
        driver.tap("btn_confirm");
        driver.tap("tv_register");
        driver.tap("common_rl");
        driver.tap("tv_server_name");
        driver.type("et_login_name", "13900000001");
        driver.type("et_login_pwd", "abc12345");
        driver.type("et_confirm_pwd", "abc12345");
        driver.tap("ckb_agree");
        driver.tap("btn_register");
        assertTrue(driver.describe(), driver.untilOn(MainActivity.class));
        // The backend now holds the new account, and the app has gone on to MainActivity without a
        // separate log-in.
        assertNotNull(backend.state().byAccount("13900000001"));
    }

    @Test
    public void resetsThePasswordWithTheSmsCode() throws Exception {
        driver.start(null);
        driver.tap("btn_confirm");
        driver.tap("tv_login_forgetpwd");
        driver.tap("common_rl");
        driver.tap("tv_server_name");
        driver.type("et_login_name", RESIDENT);
        driver.tap("tv_getCode");
        // The code the backend recorded for the resident when tv_getCode was tapped.
        String code = AppRoutes.of(backend.state()).smsCodes.get(RESIDENT);
        // A code that is sure to be wrong: if the real code is 000000 the test types 111111,
        // otherwise it types 000000.
        driver.type("et_verify_code", code.equals("000000") ? "111111" : "000000");
        driver.type("et_confirm_pwd", "new12345");
        driver.tap("btn_ok");
        // With the wrong code the backend password is still PASSWORD.
        assertEquals(PASSWORD, backend.state().byAccount(RESIDENT).password);

        // Only the code is retyped; the new password stays in its field from the first try.
        driver.type("et_verify_code", code);
        driver.tap("btn_ok");
        assertTrue(driver.until(() -> "new12345".equals(backend.state().byAccount(RESIDENT).password), 5000));
    }
}
