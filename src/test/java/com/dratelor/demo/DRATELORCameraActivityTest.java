/*
 * Covers the live camera page, opened from JVMainActivity's camera list as a user would open it,
 * against a fresh CameraBackend for each test. Jni exposes what the SDK holds for each playback
 * window and for each camera by number. Tests therefore read streaming, sound, talk, pan-tilt,
 * flip and password state there rather than from views. After each menu choice or button touch the
 * main looper is idled, so posted work and SDK notifications run before the assertions. The page
 * is kept as an ActivityController, so tearDown can close it before the backend stops.
 */
package com.dratelor.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dratelor.CameraBackend;
import com.dratelor.CameraHostApp;
import com.dratelor.Jni;
import com.dratelor.Utils;
import com.brirolor.stubs.backend.CameraRoutes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs under CameraHostApp, so SDK notifications reach the page that registered itself as current.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CameraHostApp.class)
public class DRATELORCameraActivityTest {

    private CameraBackend server;
    /**
     * Stays null until open() runs; tearDown skips the page's lifecycle in that case.
     */
    private ActivityController<DRATELORCameraActivity> page;
    private DRATELORCameraActivity camera;

    @Before
    public void setUp() throws Exception {
        server = new CameraBackend();
    }

    @After
    public void tearDown() {
        // Pauses, stops and destroys the page before the backend is stopped.
        if (page != null) {
            page.pause().stop().destroy();
        }
        server.stop();
    }

    /**
     * The backend's first camera list, first entry: the single demo camera. Editing it changes
     * what the backend serves, so any edit must come before open().
     */
    private CameraRoutes.Camera stored() {
        return server.routes.cameras.values().iterator().next().get(0);
    }

    /** the demo camera's page, opened from the module's camera list, with its video surface ready */
    private void open() throws Exception {
        JVMainActivity main = Robolectric.buildActivity(JVMainActivity.class).setup().get();
        final ListView list = (ListView) main.findViewById(R.id.camera_list);
        // The list fills from the backend asynchronously; one row is the demo camera.
        CameraBackend.await(() -> list.getAdapter().getCount() == 1);
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Keeps the controller, not just the activity, so tearDown can drive its lifecycle.
        page = Robolectric.buildActivity(DRATELORCameraActivity.class, intent).setup();
        camera = page.get();
        // The video connects only once the surface is ready.
        CameraBackend.createSurface(camera.findViewById(R.id.playsurface));
    }

    private void press(int button, int action) {
        // Every event uses time 0 and position 0,0; only the action differs between calls.
        camera.findViewById(button).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void menu(int item) {
        // Robolectric calls the page's menu handling with this item id.
        shadowOf(camera).clickMenuItem(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liveVideoConnectsAndShowsTheFirstFrame() throws Exception {
        open();
        // Window 0 is the playback window the page connects.
        assertTrue(Jni.window(0).streaming);
        assertEquals(View.GONE, camera.findViewById(R.id.linkState).getVisibility());
        assertTrue(ShadowToast.showedToast("视频连接成功"));
    }

    @Test
    public void aWrongCameraPasswordConnectsNothingAndTheMenuWaits() throws Exception {
        // Set before open() so the connection attempt uses the wrong password.
        stored().devicePwd = "000000";
        open();
        assertEquals("视频连接失败，原因：用户名密码错，错误码=25",
                ((TextView) camera.findViewById(R.id.linkState)).getText().toString());
        // A failed connection leaves no entry for window 0.
        assertNull(Jni.window(0));
        // Taking a photo without a connection is refused with a toast.
        menu(R.id.action_take_photo);
        assertEquals("视频未连接,请稍后再试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void panTiltMovesWhileAButtonIsHeld() throws Exception {
        open();
        // Looks up the demo camera by its number to read its pan-tilt state.
        Jni.Cam cam = Jni.camera("DRA100001");
        press(R.id.btnUp, MotionEvent.ACTION_DOWN);
        assertTrue(cam.moving);
        // Holding up gives tilt 1; releasing stops the motion but keeps the value.
        assertEquals(1, cam.tilt);
        press(R.id.btnUp, MotionEvent.ACTION_UP);
        assertFalse(cam.moving);
        press(R.id.btnRight, MotionEvent.ACTION_DOWN);
        press(R.id.btnRight, MotionEvent.ACTION_UP);
        // Right is recorded as pan -1.
        assertEquals(-1, cam.pan);
    }

    @Test
    public void panTiltStopsWhenTheTouchIsCancelled() throws Exception {
        open();
        Jni.Cam cam = Jni.camera("DRA100001");
        press(R.id.btnUp, MotionEvent.ACTION_DOWN);
        assertTrue(cam.moving);
        // A cancelled touch stops the motion just as a release does.
        press(R.id.btnUp, MotionEvent.ACTION_CANCEL);
        assertFalse(cam.moving);
    }

    @Test
    public void listenAndTalkBack() throws Exception {
        open();
        // The same item toggles listening on and off.
        menu(R.id.action_sound);
        assertTrue(Jni.window(0).sound);
        menu(R.id.action_sound);
        assertFalse(Jni.window(0).sound);

        // Talk sets both talking and sendingAudio; the second choice clears both.
        menu(R.id.action_talk);
        assertTrue(Jni.window(0).talking);
        assertTrue(Jni.window(0).sendingAudio);
        assertEquals("主控同意对讲了！", ShadowToast.getTextOfLatestToast());
        menu(R.id.action_talk);
        assertFalse(Jni.window(0).talking);
        assertFalse(Jni.window(0).sendingAudio);
        assertEquals("关闭对讲成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void flipTurnsTheCameraImageAndBack() throws Exception {
        open();
        Jni.Cam cam = Jni.camera("DRA100001");
        // One flip item sets mirror and upsideDown together; choosing it again clears both.
        menu(R.id.action_up_down);
        assertTrue(cam.mirror);
        assertTrue(cam.upsideDown);
        menu(R.id.action_up_down);
        assertFalse(cam.mirror);
        assertFalse(cam.upsideDown);
    }

    /**
     * The phone's media store as it serves an app that targets SDK 28, as this one does: it takes
     * the file's path (Robolectric's own refuses it, as for apps that target SDK 30 and above).
     */
    public static class LegacyMediaStore extends ContentProvider {
        /**
         * Each inserted row's values, in order, so the test can read the first snapshot's columns.
         */
        final List<ContentValues> inserted = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            inserted.add(values);
            // Returns the table URI with the running count appended, /1 for the first insert.
            return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void snapshotIsWrittenUploadedAndRecorded() throws Exception {
        // External storage is reported as mounted before the page opens.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LegacyMediaStore media = new LegacyMediaStore();
        // Registered under MediaStore.AUTHORITY, so inserts sent through the content resolver
        // reach this provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, media);
        open();
        menu(R.id.action_take_photo);
        // After one snapshot the snapshot directory holds exactly one file, a non-empty png.
        File[] shots = new File(Utils.Config.dirPath).listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().endsWith(".png"));
        assertTrue(shots[0].length() > 0);
        // The DATA column holds the written file's path, which this provider accepts.
        assertEquals(shots[0].getPath(), media.inserted.get(0).getAsString(MediaStore.Images.Media.DATA));
        assertEquals("image/png", media.inserted.get(0).getAsString(MediaStore.Images.Media.MIME_TYPE));

        // The upload and its record arrive asynchronously; the map gets one key once the record is
        // stored.
        CameraBackend.await(() -> server.routes.captureRecords.size() == 1);
        List<CameraRoutes.CaptureRecord> records = server.routes.captureRecords.values().iterator().next();
        assertEquals("DRA100001", records.get(0).childNum);
        // The record's url equals the key of the only upload, linking the record to the uploaded
        // file.
        assertEquals(server.routes.uploads.keySet().iterator().next(), records.get(0).url);
    }

    /**
     * New and confirmation are filled with the same value, so among these fields only the
     * old-password check can fail.
     */
    private void changePassword(String old, String fresh) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtOldPassword)).setText(old);
        ((EditText) dialog.findViewById(R.id.edtNewPassword)).setText(fresh);
        ((EditText) dialog.findViewById(R.id.edtConfirmPassword)).setText(fresh);
        dialog.findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void passwordChangeNeedsTheOldOneThenTakesOnServerAndCamera() throws Exception {
        open();
        menu(R.id.action_change_psw);
        changePassword("111111", "654321");
        // A wrong old password is refused with a toast, and the stored password stays 123456.
        assertEquals("旧密码错误，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", stored().devicePwd);

        changePassword("123456", "654321");
        // The camera receives the new password asynchronously; the backend's copy is checked once
        // it has.
        CameraBackend.await(() -> "654321".equals(Jni.camera("DRA100001").pwd));
        assertEquals("654321", stored().devicePwd);
    }

    @Test
    public void aConfirmationInAnotherCaseIsRefused() throws Exception {
        open();
        menu(R.id.action_change_psw);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.edtOldPassword)).setText("123456");
        ((EditText) dialog.findViewById(R.id.edtNewPassword)).setText("Abc654");
        ((EditText) dialog.findViewById(R.id.edtConfirmPassword)).setText("abc654");
        dialog.findViewById(R.id.btnOK).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("两次输入的新密码不一致。", ShadowToast.getTextOfLatestToast());
        assertEquals("123456", stored().devicePwd);
    }
}
