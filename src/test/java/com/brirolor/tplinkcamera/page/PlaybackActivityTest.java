/*
 * Signs in and finds a camera through PreviewActivityTest.signInAndFindCamera, opens
 * PlaybackActivity for it, and picks yesterday in the date dialog. It then checks the clip list
 * and plays one clip, with its seek bar and duration text.
 */
package com.brirolor.tplinkcamera.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.tplinkcamera.R;
import com.tplink.vmscloudsdk.VMSSDKPlayer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {

    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

    /** Yesterday's SD-card clips are listed, a tapped clip plays from its start */
    @Test
    public void yesterdaysClipsAreListedAndOnePlays() throws Exception {
        String qr = "TP1CAM00000020080";
        String devId = PreviewActivityTest.signInAndFindCamera(qr);
        Intent intent = new Intent().putExtra("deviceId", devId).putExtra("deviceName", "").putExtra("qrNumber", qr);
        // setup runs the activity up to resumed, and idling the main looper runs the work the
        // activity posted.
        PlaybackActivity activity = Robolectric.buildActivity(PlaybackActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.player_date_pick_tv).performClick();
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months and DatePickerDialog months both count from 0, so the fields are passed
        // through unchanged.
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        dialog.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();

        RecyclerView list = activity.findViewById(R.id.player_video_list);
        // The wait passes once 24 clips are listed for the chosen day.
        SmartHomeTestEnv.waitFor(() -> list.getAdapter().getItemCount() == 24);
        list.measure(0, 0);
        // A tall layout, 1000 by 4000, makes sure row 3 gets a view holder.
        list.layout(0, 0, 1000, 4000);
        TextView row = (TextView) list.findViewHolderForAdapterPosition(3).itemView;
        // Position 3 is expected to read 03:00:00 - 04:00:00.
        assertEquals("03:00:00 - 04:00:00", row.getText().toString());
        row.performClick();
        SeekBar seekBar = activity.findViewById(R.id.player_seek_bar);
        // The player is created only after the tap, so it is checked for null before its status.
        SmartHomeTestEnv.waitFor(() -> activity.mPlayer != null && activity.mPlayer.getStatus() == VMSSDKPlayer.STATUS_PLAYING);
        // 3600 is the clip's length in seconds, matching the shown 01:00:00.
        assertEquals(3600, seekBar.getMax());
        assertEquals("01:00:00", ((TextView) activity.findViewById(R.id.player_seek_duration_tv)).getText().toString());
    }
}
