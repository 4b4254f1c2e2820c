/*
 * Opens the P2P camera page as the app does. A host activity calls the page's static start, and
 * the Intent it fires is taken from the host's shadow and used to build the page. After the main
 * looper runs, the state label shows how the connection went. With admin and 123456 it reads
 * connected, and a click on the sound toggle changes its label to the turn-sound-off text. With
 * password 888888 it shows the wrong-password text.
 */
package com.brirolor.p2pcamera.page.cameraview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.brirolor.code.TestHostActivity;
import com.brirolor.smarthome.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The P2P camera view connects with the camera's UID and account, and turns its sound on;
 * a wrong account is told.
 */
@RunWith(RobolectricTestRunner.class)
public class PuShunDaCameraActivityTest {

    private PuShunDaCameraActivity open(String user, String password) {
        TestHostActivity host = Robolectric.buildActivity(TestHostActivity.class).setup().get();
        // The arguments are the camera's display name, its UID, the user and the password.
        PuShunDaCameraActivity.start(host, "门口", "PSD100001", user, password);
        Intent started = shadowOf(host).getNextStartedActivity();
        PuShunDaCameraActivity activity = Robolectric.buildActivity(PuShunDaCameraActivity.class, started).setup().get();
        // Runs queued main-looper work so the connection result reaches the state label before the
        // test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void connectsAndTurnsTheSoundOn() {
        PuShunDaCameraActivity activity = open("admin", "123456");
        assertEquals("已连接", ((TextView) activity.findViewById(R.id.tvState)).getText().toString());
        TextView sound = activity.findViewById(R.id.tvSound);
        sound.performClick();
        assertEquals("关闭声音", sound.getText().toString());
    }

    @Test
    public void aWrongPasswordIsTold() {
        PuShunDaCameraActivity activity = open("admin", "888888");
        assertEquals("密码错误", ((TextView) activity.findViewById(R.id.tvState)).getText().toString());
    }
}
