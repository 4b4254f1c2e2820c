/*
 * Drives the capture page under Robolectric with camera permission granted and creates its preview
 * surface by hand. It then feeds the camera's preview callback two NV21 frames through the shadow
 * camera. An all-white frame must leave the page running. A frame whose luminance plane holds a
 * generated QR code must finish it with RESULT_OK, the decoded text as the result, and the camera
 * released. Each frame is sized from the camera's own preview size, so the decoder reads it as a
 * whole frame.
 */
package com.brirolor.global.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.hardware.Camera;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.welmelor.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.Arrays;

/**
 * Preview frames go to zxing; a frame holding a QR code ends the scan with its text under "result".
 */
@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

    @Test
    public void aFrameWithAQrCodeIsHandedBackAsTheResult() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CaptureActivity> controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        CaptureActivity activity = controller.get();
        // The camera field is read by reflection only after this call, so the test relies on
        // surfaceCreated having opened it.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.sv_capture)).getHolder());

        Field field = CaptureActivity.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity);
        Camera.Size size = camera.getParameters().getPreviewSize();

        // NV21 holds width*height luminance bytes plus half as many interleaved chroma bytes, so a
        // 640x480 preview needs 307200 + 153600 = 460800 bytes.
        byte[] blank = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(blank, (byte) 0xff);
        // A uniform white frame has nothing to decode, so the scan must go on.
        shadowOf(camera).invokePreviewCallback(blank);
        assertFalse(activity.isFinishing());

        shadowOf(camera).invokePreviewCallback(frameWithQrCode("AB12/ff01", size.width, size.height));
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("AB12/ff01", shadowOf(activity).getResultIntent().getStringExtra("result"));
        // The scan's end must also hand the camera back.
        assertTrue(shadowOf(camera).isReleased());
    }

    /** An NV21 frame: the luminance plane holds the code, the colour plane is neutral. */
    private static byte[] frameWithQrCode(String text, int width, int height) throws Exception {
        // The code is square and sized to the shorter side so it fits; with 640x480 the side is
        // 480 and the code fills the left 480 columns.
        int side = Math.min(width, height);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[width * height * 3 / 2];
        // 128 is the neutral chroma value; filling the whole buffer first leaves the chroma plane
        // at it, since the loop below writes only the first width*height bytes.
        Arrays.fill(frame, (byte) 0x80);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Dark modules become luminance 0 and everything else, including pixels outside
                // the square, becomes 0xff, giving the decoder full contrast.
                boolean black = x < side && y < side && matrix.get(x, y);
                frame[y * width + x] = black ? 0 : (byte) 0xff;
            }
        }
        return frame;
    }
}
