/*
 * Opens the recording playback page the way the camera module's main page does. The test
 * long-presses the first camera to list its recordings, taps the download control of one row, then
 * builds the playback activity from the intent that was started. A fresh CameraBackend is created
 * before each test and stopped after it, so each test starts from new backend state and a new SDK
 * setup. Playback time moves only while the test idles the main looper for a given number of
 * seconds, so progress can be read at exact points.
 */
package com.dratelor.cloud2play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratelor.CameraBackend;
import com.dratelor.CameraHostApp;
import com.dratelor.demo.JVMainActivity;
import com.dratelor.demo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Runs under CameraHostApp, which passes the SDK's notifications on to whichever page registered
 * as current.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CameraHostApp.class)
public class JVRemote2PlayBackActivityTest {

    private CameraBackend server;

    @Before
    public void setUp() throws Exception {
        server = new CameraBackend();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** the playback page of the camera's recording in the given row, as the module's main page opens it */
    private JVRemote2PlayBackActivity play(int row, String otherFile) throws Exception {
        // The camera list fills from the backend asynchronously, hence the wait for its single
        // row.
        JVMainActivity main = Robolectric.buildActivity(JVMainActivity.class).setup().get();
        final ListView cameras = (ListView) main.findViewById(R.id.camera_list);
        CameraBackend.await(() -> cameras.getAdapter().getCount() == 1);
        // The long-press on row 0 shows that camera's recordings in remote_list; the next line
        // checks their count with no wait.
        cameras.getOnItemLongClickListener().onItemLongClick(cameras, null, 0, 0);
        ListView files = (ListView) main.findViewById(R.id.remote_list);
        assertEquals(2, files.getAdapter().getCount());
        // Passing a null convertView makes the adapter inflate a fresh row; that row is not
        // attached, but its click listener still runs.
        View item = files.getAdapter().getView(row, null, files);
        // Row 0 must be the 08:00:00 normal recording, which fixes the row order that the row
        // argument relies on.
        assertEquals("08:00:00-正常录像", ((TextView) files.getAdapter().getView(0, null, files)
                .findViewById(R.id.videodate)).getText().toString());
        item.findViewById(R.id.videodownload).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Replaces the payload with a file the camera does not have, so the page requests that
        // file instead of the row's file.
        if (otherFile != null) {
            intent.putExtra("acBuffStr", "{\"file\":\"" + otherFile + "\"}");
        }
        JVRemote2PlayBackActivity page = Robolectric.buildActivity(JVRemote2PlayBackActivity.class, intent).setup().get();
        // Playback begins only once the surface exists; createSurface calls surfaceCreated on each
        // registered callback.
        CameraBackend.createSurface(page.findViewById(R.id.playsurface));
        return page;
    }

    /**
     * Advances the main looper's clock by s seconds, running every task that falls due in that
     * span.
     */
    private static void seconds(int s) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s));
    }

    @Test
    public void recordingPlaysWithItsProgressPausesAndEnds() throws Exception {
        JVRemote2PlayBackActivity page = play(1, null);
        SeekBar progress = (SeekBar) page.findViewById(R.id.playback_seekback);
        // A maximum of 10 with one step per second, as the later checks show: 4 after four
        // seconds.
        assertEquals(10, progress.getMax());
        // A hidden link-state view means the connection succeeded.
        assertEquals(View.GONE, page.findViewById(R.id.linkstate).getVisibility());
        seconds(4);
        assertEquals(4, progress.getProgress());

        page.findViewById(R.id.playbackpause).performClick();
        seconds(3);
        // While paused, three seconds pass and the progress stays at 4.
        assertEquals(4, progress.getProgress());
        page.findViewById(R.id.playbackpause).performClick();
        seconds(6);
        // After resuming, 4 + 6 = 10 reaches the maximum, so playback ends with a toast and the
        // page closes.
        assertEquals(10, progress.getProgress());
        assertEquals("回放结束！", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void aRecordingTheCameraDoesNotHaveEndsInAnError() throws Exception {
        // Row 0 is opened, but its payload names a missing file.
        JVRemote2PlayBackActivity page = play(0, "/rec/missing.mp4");
        assertEquals("回放出错！", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }
}
