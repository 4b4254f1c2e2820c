/*
 * Drives the settings, person and about pages with the resident logged in, checking the stored
 * session, the files on disk and the backend's records. The update tests raise the version on the
 * backend's routes after the about page has shown the installed version, so only the tap sees the
 * newer one. The download test breaks the backend's base URL to make the package download fail.
 */
package com.welmelor.app.activity;

import android.content.Intent;

import com.brirolor.global.Constants;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.stubs.backend.AppRoutes;
import com.welmelor.app.AppDriver;
import com.welmelor.app.AppTestSupport;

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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Log out, gender, delete the account, clear the cache, about and its update check and a failed download, the call server setting */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @ClassRule
    public static final TestRule PORT = AppTestSupport.port();

    @Rule
    public final AppTestSupport.Session session = new AppTestSupport.Session(true);
    private final AppDriver driver = session.driver;

    @Test
    public void logsOut() throws Exception {
        driver.start(SettingActivity.class.getName());
        driver.tap("btn_logout");
        driver.tap("btn_dialog_confirm");
        assertTrue(driver.describe(), driver.untilOn(LoginActivity.class));
        // Logging out leaves an empty stored password.
        assertEquals("", UserSessionCache.get().getPwd());
    }

    @Test
    public void clearsTheCache() throws Exception {
        File cached = new File(driver.app().getCacheDir(), "page.html");
        // 4096 zero bytes in the cache folder are shown as 4.00KB (4096 / 1024 = 4.00).
        java.nio.file.Files.write(cached.toPath(), new byte[4096]);
        driver.start(SettingActivity.class.getName());
        driver.tap("item_clean_cache");
        assertTrue(driver.describe(), driver.describe().contains("Cache: 4.00KB"));
        driver.tap("btn_dialog_confirm");
        assertTrue(driver.until(() -> !cached.exists(), 5000));
    }

    @Test
    public void changesTheGenderAndDeletesTheAccount() throws Exception {
        driver.start(PersonActivity.class.getName());
        driver.tap("item_gender");
        driver.tap("btn_pick_women");
        // The profile is looked up by the resident's id before the account is deleted; choosing
        // women sets gender to 1.
        AppRoutes.Profile profile = AppRoutes.of(backend.state()).profiles.get(backend.state().byAccount(RESIDENT).id);
        assertTrue(driver.until(() -> profile.gender == 1, 5000));

        driver.tap("item_deleteAccount");
        driver.tap("btn_confirm");
        assertTrue(driver.describe(), driver.untilOn(LoginActivity.class));
        // Deleting the account removes it from the backend, so byAccount returns null.
        assertNull(backend.state().byAccount(RESIDENT));
    }

    @Test
    public void aboutOffersTheNewerVersion() throws Exception {
        driver.start(AboutActivity.class.getName());
        // The installed version, 1.0, is shown before the backend offers a newer one.
        assertTrue(driver.describe(), driver.untilShown("1.0"));
        AppRoutes.of(backend.state()).versionCode = 2;
        AppRoutes.of(backend.state()).versionName = "2.0_release";
        driver.tap("rl_update");
        assertTrue(driver.describe(), driver.untilShown("New version 2.0"));
    }

    /** the server refuses the package: the half-downloaded file goes, and the update can be pressed again */
    @Test
    public void aboutOffersTheUpdateAgainAfterAFailedDownload() throws Exception {
        File apk = new File(Constants.DOWNLOAD_INSTALL_PATH);
        apk.getParentFile().mkdirs();
        // A 16-byte file is left at the download path, and it must be gone after the failed
        // download.
        java.nio.file.Files.write(apk.toPath(), new byte[16]);
        driver.start(AboutActivity.class.getName());
        AppRoutes.of(backend.state()).versionCode = 2;
        // The base URL is changed after the page opens and before the update is tapped; the
        // failure toast below is the result.
        backend.state().baseUrl += "gone/";
        driver.tap("rl_update");
        driver.tap("ib_update");
        assertTrue(driver.describe(), driver.until(() -> "下载失败".equals(driver.lastToast()), 10000));
        assertFalse(apk.exists());
        // find succeeds only if the update button is still on the page.
        driver.find("ib_update");
    }

    @Test
    public void aboutTakesNoDownloadNewsFromOtherApps() throws Exception {
        driver.start(AboutActivity.class.getName());
        // A broadcast with finished at 100 comes from outside the page's own download, and after
        // settling the page still shows 1.0.
        driver.app().sendBroadcast(new Intent("ACTION_UPDATE").putExtra("finished", 100));
        driver.settle(300);
        assertTrue(driver.describe(), driver.untilShown("1.0"));
    }

    @Test
    public void theCallServerSettingIsKept() throws Exception {
        driver.start(AppSetting.class.getName());
        driver.tap("item_jpServer");
        driver.type("choosepage_edittext", "http://127.0.0.1:9000");
        driver.tap("choosepage_sure");
        // The page is left and opened again, so the address shown is the one that was stored, not
        // just what was typed.
        driver.back();
        driver.start(AppSetting.class.getName());
        assertTrue(driver.describe(), driver.untilShown("http://127.0.0.1:9000"));
    }
}
