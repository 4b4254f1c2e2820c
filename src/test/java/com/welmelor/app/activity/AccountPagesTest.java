/*
 * Opens pages that need a log-in directly, with the resident's session stored by the rule, and
 * checks each change on the backend's records for that resident. The password and feedback tests
 * first send input the page must not pass on, then input it accepts. The avatar test points
 * uploads at the Qiniu upload server kept in the same backend state and feeds camera photos
 * through the door-access test's helper. It then reads the avatar back through a fresh log-in.
 */
package com.welmelor.app.activity;

import android.Manifest;

import com.brirolor.global.Config;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.stubs.backend.AppRoutes;
import com.brirolor.stubs.qiniu.QiniuUploadServer;
import com.welmelor.app.AppDriver;
import com.welmelor.app.AppTestSupport;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.nio.file.Paths;

import static com.welmelor.app.AppTestSupport.PASSWORD;
import static com.welmelor.app.AppTestSupport.RESIDENT;
import static com.welmelor.app.AppTestSupport.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Nickname and avatar, change password, feedback, intercom server: pages that open behind the log-in */
@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {

    @ClassRule
    public static final TestRule PORT = AppTestSupport.port();

    /**
     * true: the rule logs RESIDENT in before each test, so pages behind the log-in can be opened
     * straight away.
     */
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
        // With a wrong old password the page stays open and the backend still holds PASSWORD.
        assertTrue(driver.top() instanceof ModifyPwdActivity);
        assertEquals(PASSWORD, backend.state().byAccount(RESIDENT).password);

        // Only the old password is retyped; the new and confirm fields keep abc12345.
        driver.type("et_pwd_old", PASSWORD);
        driver.tap("btn_submit");
        assertTrue(driver.until(() -> "abc12345".equals(backend.state().byAccount(RESIDENT).password), 10000));
        // After the change succeeds, the page closes and no page is left on top.
        assertTrue(driver.until(() -> driver.top() == null, 5000));
    }

    @Test
    public void sendsFeedback() throws Exception {
        driver.start(SuggestActivity.class.getName());
        // Submitting an empty field records nothing on the backend.
        driver.tap("btn_submit");
        assertTrue(AppRoutes.of(backend.state()).feedback.isEmpty());
        driver.type("et_suggest", "The gate is slow");
        driver.tap("btn_submit");
        assertTrue(driver.until(() -> !AppRoutes.of(backend.state()).feedback.isEmpty(), 10000));
        // Feedback is recorded as the account, a colon and the text.
        assertEquals(RESIDENT + ": The gate is slow", AppRoutes.of(backend.state()).feedback.get(0));
    }

    @Test
    public void savesTheAvatarTakenAndCroppedWhichANewLogInReadsBack() throws Exception {
        // The upload host is set before the page starts.
        System.setProperty(Config.QINIU_PROPERTY, QiniuUploadServer.of(backend.state()).getHost());
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The storage root is the part of the app's external files path before /Android/; for
        // example, /sdcard/Android/data/app/files gives /sdcard.
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(driver.app().getExternalFilesDir(null).getPath().split("/Android/")[0]));
        driver.start(PersonActivity.class.getName());
        driver.tap("vgHead");
        driver.tap("tv_camera");
        // Called twice, once for the page the camera opens and again for the page on top after it.
        com.welmelor.app.page.doorlock.DoorAccessTest.photoTo(driver, driver.top());
        com.welmelor.app.page.doorlock.DoorAccessTest.photoTo(driver, driver.top());
        assertTrue(driver.until(() -> backend.state().byAccount(RESIDENT).headImage != null, 15000));
        String avatar = backend.state().byAccount(RESIDENT).headImage;
        // The key of the uploaded file is the avatar URL from user-img/ onwards, and the upload
        // server must hold a file under that key.
        assertTrue(avatar, QiniuUploadServer.of(backend.state()).files.containsKey(avatar.substring(avatar.lastIndexOf("user-img/"))));

        // A new log-in fetches the profile again, and the avatar in it must match the one saved.
        AppTestSupport.loggedIn(RESIDENT, PASSWORD);
        assertEquals(avatar, UserSessionCache.get().getUserInfoNew().getAvatar());
    }
}
