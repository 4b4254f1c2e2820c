/*
 * Robolectric tests of how JVWelcomeActivity handles the answer to its permission request. When
 * all three permissions are granted, the test expects two alarm services to start, the capture
 * directory to exist and camera DRA100001 to be set up. After 2 s of looper time the main page
 * should open and the welcome page should finish. If any permission is denied, the page should
 * finish at once without opening anything or starting a service.
 */
package com.dratelor.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.dratelor.AppConsts;
import com.dratelor.CameraHostApp;
import com.dratelor.Jni;
import com.dratelor.service.AlarmProtect;
import com.dratelor.service.AlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = CameraHostApp.class)
public class JVWelcomeActivityTest {

    private static final String[] PERMS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO};

    /** Once the permissions are granted, the SDK and the alarm services start and the main page opens */
    @Test
    public void grantedPermissionsStartTheModule() {
        Application app = RuntimeEnvironment.getApplication();
        JVWelcomeActivity welcome = Robolectric.buildActivity(JVWelcomeActivity.class).setup().get();
        // Setting up the activity alone must start no service, so the services checked below can
        // only come from the permission result.
        assertNull(shadowOf(app).getNextStartedService());
        // The grant goes to the shadow first, so any permission check the activity makes while
        // handling the result also sees them granted.
        shadowOf(welcome).grantPermissions(PERMS);
        welcome.onRequestPermissionsResult(100, PERMS, new int[]{PackageManager.PERMISSION_GRANTED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        // getNextStartedService takes intents off a queue in start order, so these two lines also
        // check that AlarmService starts before AlarmProtect.
        assertEquals(AlarmService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(AlarmProtect.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertTrue(new File(AppConsts.CAPTURE_PATH).isDirectory());
        assertEquals("123456", Jni.camera("DRA100001").pwd);

        // Idling 2000 ms of looper clock runs the delayed step that opens the main page and
        // finishes the welcome page.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNotNull(started(welcome, JVMainActivity.class));
        assertTrue(welcome.isFinishing());
    }

    /** the intent that opened a page of the given class, skipping the others (the permission request) */
    static Intent started(Activity from, Class<?> page) {
        // Each call takes an intent off the started-activity queue, so intents that don't match,
        // such as the permission request, are consumed and can't be found by a later call. The
        // method returns null once the queue is empty.
        for (Intent intent; (intent = shadowOf(from).getNextStartedActivity()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(page.getName())) {
                return intent;
            }
        }
        return null;
    }

    @Test
    public void deniedPermissionsCloseTheEntry() {
        JVWelcomeActivity welcome = Robolectric.buildActivity(JVWelcomeActivity.class).setup().get();
        // Only the first permission is denied, and that one denial is enough to close the page.
        welcome.onRequestPermissionsResult(100, PERMS, new int[]{PackageManager.PERMISSION_DENIED,
                PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(welcome.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertNull(started(welcome, JVMainActivity.class));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }
}
