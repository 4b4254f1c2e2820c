/*
 * Tests PreviewActivity's live view against the camera records that
 * VMSCloudSDK.getInstance().cameras() returns; the test reads and writes their flipType, pan and
 * tilt fields directly. signInAndFindCamera, also used by PlaybackActivityTest, starts the SDK
 * from a host activity and signs in. It then asks for the device id of a QR number and waits until
 * either the id or an error text arrives. The first test drives recording, flip, joystick pan and
 * push-to-talk. The second checks that the page shows a flip value set on the camera beforehand
 * and leaves that value unchanged.
 */
package com.brirolor.tplinkcamera.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.brirolor.code.TestHostActivity;
import com.brirolor.smarthome.SmartHomeTestEnv;
import com.brirolor.tplinkcamera.R;
import com.brirolor.tplinkcamera.common.JoyStick;
import com.brirolor.tplinkcamera.utils.ITPLoginForPreviewToken;
import com.brirolor.tplinkcamera.utils.TPSdkUtil;
import com.tplink.vmscloudsdk.VMSCloudSDK;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class PreviewActivityTest {

    /**
     * Each test appends one more character to form the full QR number.
     */
    private static final String QR = "TP1CAM0000001080";

    @Rule
    public final SmartHomeTestEnv env = new SmartHomeTestEnv();

    /** signs in to the camera platform and looks up the camera's id, as the smart home page does */
    static String signInAndFindCamera(String qr) throws Exception {
        // The SDK start call takes an activity, so a bare host activity is built and set up first.
        TestHostActivity host = Robolectric.buildActivity(TestHostActivity.class).setup().get();
        TPSdkUtil.INSTANCE.initTpSdkAndLogin(host);
        // null means no answer yet, which is what the wait below polls for.
        AtomicReference<String> devId = new AtomicReference<>();
        TPSdkUtil.INSTANCE.getSessionId(new ITPLoginForPreviewToken() {
            @Override
            public void onLoginSuccess() {
                TPSdkUtil.INSTANCE.getVmssdkContextOrNull().reqGetDeviceIDByQRCode("374",
                        TPSdkUtil.INSTANCE.formatQrNumber(qr), response -> {
                            // A non-zero error code becomes the text "error N", so the caller
                            // always gets a string and fails later when the lookup finds no
                            // camera.
                            devId.set(response.getErrCode() == 0 ? response.getData() : "error " + response.getErrCode());
                            return 0;
                        });
            }

            @Override
            public void onLoginFailure(String err) {
                devId.set("login failed " + err);
            }
        });
        // Returns at the first answer, whether success, lookup error or login failure.
        SmartHomeTestEnv.waitFor(() -> devId.get() != null);
        return devId.get();
    }

    /** Live preview: record, flip, pan and talk reach the camera */
    @Test
    public void previewRecordsFlipsPansAndTalks() throws Exception {
        String qr = QR + "0";
        String devId = signInAndFindCamera(qr);
        // The camera record is keyed by the device id returned above.
        assertEquals("CAM00000010", VMSCloudSDK.getInstance().cameras().get(devId).qrId);
        Intent intent = new Intent().putExtra("deviceId", devId).putExtra("deviceName", "门口").putExtra("qrNumber", qr);
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The same record object is read after each action, so changes the page makes to it show
        // up here.
        VMSCloudSDK.Camera camera = VMSCloudSDK.getInstance().cameras().get(devId);

        // record
        activity.findViewById(R.id.player_record_btn).performClick();
        // The record path must be set and the file must exist on disk.
        SmartHomeTestEnv.waitFor(() -> activity.recordPath != null && new File(activity.recordPath).exists());

        // flip
        Spinner flip = activity.findViewById(R.id.flip_setting_spinner);
        View loading = activity.findViewById(R.id.flip_loading_prg);
        // The flip choice is made only once the flip loading view has hidden.
        SmartHomeTestEnv.waitFor(() -> loading.getVisibility() == View.GONE);
        // Spinner position 2 is expected to become flip type 2 on the camera and to show entry 2
        // of flip_type_array.
        flip.setSelection(2);
        TextView flipState = activity.findViewById(R.id.flip_state_tv);
        SmartHomeTestEnv.waitFor(() -> camera.flipType == 2 && flipState.getText().toString().equals(
                activity.getResources().getStringArray(R.array.flip_type_array)[2]));

        // pan right: hold the joystick right of its centre, then let go
        JoyStick joyStick = activity.findViewById(R.id.preview_motor_joystick);
        // Three quarters of the width on the vertical midline: for a width of 200 the touch lands
        // at x 150, right of the centre at 100.
        float x = joyStick.getMeasuredWidth() * 0.75f;
        float y = joyStick.getMeasuredHeight() * 0.5f;
        long t = SystemClock.uptimeMillis();
        joyStick.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The looper clock moves 2 s while the stick is held, and the real-time sleep gives other
        // threads time to act.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Thread.sleep(200);
        // The release time matches the 2 s the clock was advanced.
        joyStick.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, y, 0));
        SmartHomeTestEnv.waitFor(() -> camera.pan > 0);
        // A purely horizontal push must leave tilt at 0.
        assertEquals(0, camera.tilt);

        // talk: open the half-duplex talk, then hold the button
        activity.findViewById(R.id.player_talk_btn).performClick();
        View talk = activity.findViewById(R.id.player_second_talking_btn);
        boolean speaking = false;
        // Up to 100 tries, each a press and release; the loop stops at the first press that raises
        // the start-talk toast.
        for (int i = 0; i < 100 && !speaking; i++) {
            // The condition always holds, so this call does not wait on any state.
            SmartHomeTestEnv.waitFor(() -> true);
            Thread.sleep(20);
            long now = SystemClock.uptimeMillis();
            talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            // String.valueOf turns a missing toast into "null", which never matches.
            speaking = "开始对讲".equals(String.valueOf(ShadowToast.getTextOfLatestToast()));
            talk.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        }
        assertTrue("the talk never connected", speaking);
        // Releasing after a connected press must leave the stop-talk toast as the latest one.
        assertEquals("停止对讲", String.valueOf(ShadowToast.getTextOfLatestToast()));
    }

    /** the flip setting shows the camera's own flip, and opening the page leaves it as it is */
    @Test
    public void previewShowsTheCamerasFlipAndKeepsIt() throws Exception {
        String qr = QR + "0";
        String devId = signInAndFindCamera(qr);
        VMSCloudSDK.Camera camera = VMSCloudSDK.getInstance().cameras().get(devId);
        // Set before the page opens, so the page has to read the camera's flip and not write its
        // own.
        camera.flipType = 1;
        Intent intent = new Intent().putExtra("deviceId", devId).putExtra("deviceName", "门口").putExtra("qrNumber", qr);
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();

        TextView flipState = activity.findViewById(R.id.flip_state_tv);
        String shown = activity.getResources().getStringArray(R.array.flip_type_array)[1];
        // Index 1 of flip_type_array is the label for flip type 1.
        SmartHomeTestEnv.waitFor(() -> shown.equals(flipState.getText().toString()));
        // Gives the page 20 rounds of looper work and short sleeps in which a later write would
        // show up.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Both the camera's value and the label must still be the ones set before opening.
        assertEquals(1, camera.flipType);
        assertEquals(shown, flipState.getText().toString());
    }
}
