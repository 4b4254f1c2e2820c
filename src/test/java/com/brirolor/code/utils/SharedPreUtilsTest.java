/*
 * Checks that SharedPreUtils values written after AppGlobal is configured are read back after a
 * second init with the same application, that a missing int key yields the caller's default, and
 * that removeParams makes getString return null.
 */
package com.brirolor.code.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.brirolor.code.app.AppGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPreUtilsTest {

    @Test
    public void keepsValuesInTheAppsPreferencesUntilRemoved() {
        Context app = RuntimeEnvironment.getApplication();
        AppGlobal.init(app).configure();
        SharedPreUtils.setString("SSID_Home", "secret");
        SharedPreUtils.setInt("temperature", 26);

        // a fresh init, as after a restart, reads what was stored
        AppGlobal.init(app).configure();
        assertEquals("secret", SharedPreUtils.getString("SSID_Home"));
        assertEquals(26, SharedPreUtils.getInt("temperature", -1));
        // The key was never written, so the -1 passed as the default comes back.
        assertEquals(-1, SharedPreUtils.getInt("unknown", -1));

        SharedPreUtils.removeParams("SSID_Home");
        assertNull(SharedPreUtils.getString("SSID_Home"));
    }
}
