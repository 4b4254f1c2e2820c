/*
 * End-to-end Robolectric tests that start the app as the launcher does, log in through the real
 * log-in page and reach each door-access feature. Results are checked through the driver's screen
 * text and through state recorded by the stub backend and the Qiniu upload stub. With no JUnit
 * rule here, the lifecycle is manual: the port is reserved once per class, and each test starts a
 * fresh backend and logs in. Afterwards the Qiniu property is cleared, the driver finished and the
 * backend stopped. photoTo is a public helper that answers camera and crop requests by writing a
 * JPEG to the output they name.
 */
package com.welmelor.app.page.doorlock;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelUuid;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.brirolor.global.Config;
import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.smartentry.activity.ChooseDoorActivity;
import com.brirolor.stubs.backend.BackendState;
import com.brirolor.stubs.backend.DoorRoutes;
import com.brirolor.stubs.qiniu.QiniuUploadServer;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmelor.app.AppDriver;
import com.welmelor.app.AppTestSupport;
import com.welmelor.app.activity.CameraActivity;
import com.welmelor.app.activity.CardsListActivity;
import com.welmelor.app.activity.DynamicPwdActivity;
import com.welmelor.app.activity.FaceVerifyActivity;
import com.welmelor.app.activity.LoginActivity;
import com.welmelor.app.activity.OneKeyActivity;
import com.welmelor.app.activity.SplashActivity;
import com.welmelor.app.activity.UnlockRecordActivity;
import com.welmelor.app.page.haina.QRCodeUnlockActivity;
import com.welmelor.app.page.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Locale;

import static com.welmelor.app.AppTestSupport.PASSWORD;
import static com.welmelor.app.AppTestSupport.RESIDENT;
import static com.welmelor.app.AppTestSupport.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Door access from the start (launcher, log-in, the door tab): the hub, unlock from the
 * list and the top-bar icon, dynamic password, offline QR code, Bluetooth LE, door
 * cards, unlock records, the door face (from the profile page that opens it) and the one-key panel
 */
@RunWith(RobolectricTestRunner.class)
public class DoorAccessTest {

    /**
     * JUnit makes a new instance for every test, so each test gets its own driver.
     */
    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void port() throws Exception {
        AppTestSupport.reservePort();
    }

    @Before
    public void logInAndOpenTheDoorTab() throws Exception {
        // The backend is started before the app so that the log-in requests reach it.
        AppTestSupport.startBackend();
        driver.start(null);
        assertTrue(driver.untilOn(LoginActivity.class));
        driver.tap("btn_confirm");
        driver.tap("common_rl");
        driver.tap("tv_server_name");
        driver.type("et_login_name", RESIDENT);
        driver.type("et_login_pwd", PASSWORD);
        driver.tap("ckb_agree");
        driver.tap("btn_login");
        // describe() is the failure message, so a stuck log-in shows the current screen.
        assertTrue(driver.describe(), driver.untilOn(MainActivity.class));
    }

    @After
    public void close() {
        // Clears the property that registersThenDeletesTheDoorFace sets, so it does not carry over
        // to later tests in the same JVM.
        System.clearProperty(Config.QINIU_PROPERTY);
        driver.finish();
        AppTestSupport.stopBackend();
    }

    /**
     * The door tab's content appears asynchronously, so the helper waits up to 10 s for the
     * access-door entry to be shown.
     */
    private void doorTab() {
        driver.tap("ll_bottom2");
        assertTrue(driver.describe(), driver.until(() -> driver.find("layout_access_door").isShown(), 10000));
    }

    @Test
    public void theHubOpensTheDoorsOfTheDefaultCommunity() throws Exception {
        doorTab();
        driver.tap("layout_access_door");
        assertTrue(driver.describe(), driver.untilOn(ChooseDoorActivity.class));
        assertEquals(0, UserSessionCache.get().getCommunityInfo().getPlatform());
        assertTrue(driver.describe(), driver.untilShown("East Gate"));
    }

    @Test
    public void opensADoorFromTheTopBarIconAndTheBackendLogsIt() throws Exception {
        // No doorTab() here: the top-bar door icon can be reached from the main page.
        driver.tap("tv_door");
        assertTrue(driver.untilShown("Unit 1"));
        // The item_txt view at index 2 is the one for door 1002, as the unlock count checked below
        // shows.
        driver.tap("item_txt", 2);
        assertTrue(driver.until(() -> "Door opened".equals(driver.lastToast()), 10000));
        assertEquals(1, backend.state().doors.get("1002").unlockCount);
        // The stub's unlock log starts with 14 records, the same 14 the records test pages
        // through, so subtracting 14 leaves only this test's unlock.
        assertEquals(1, backend.state().unlocks.size() - 14);
    }

    @Test
    public void showsAndCopiesTheDynamicPassword() throws Exception {
        doorTab();
        driver.tap("layout_access_pwd");
        assertTrue(driver.untilOn(DynamicPwdActivity.class));
        String shown = "";
        // The password is shown one digit per view, tv_pwd_1 to tv_pwd_6, and is joined before it
        // is compared with the stub's password for the account.
        for (int i = 1; i <= 6; i++) {
            shown += ((TextView) driver.find("tv_pwd_" + i)).getText();
        }
        assertEquals(DoorRoutes.of(backend.state()).passwords.get(backend.state().byAccount(RESIDENT).id), shown);
        driver.tap("tv_pwd_copy");
        ClipboardManager clipboard = (ClipboardManager) driver.app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getText().toString());
    }

    @Test
    public void showsAFiveMinuteQrCodeOffline() throws Exception {
        doorTab();
        driver.tap("layout_offline_mode");
        // Taken before the tap, this time is the lower bound of the expiry window.
        long before = System.currentTimeMillis();
        driver.tap("layout_qrcode_unlock");
        assertTrue(driver.untilShown("Valid until"));
        assertTrue(driver.top() instanceof QRCodeUnlockActivity);
        String expiry = ((TextView) driver.find("activity_qrcode_unlock_info_time_textView")).getText().toString();
        long until = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .parse(expiry.substring("Valid until ".length())).getTime();
        // The expiry must fall 300000 ms (five minutes) after generation, with 1000 ms of slack
        // because the text drops milliseconds; for example, a start at 10:00:00.700 prints
        // 10:05:00, which is before + 299300 and still at least before + 299000.
        assertTrue(expiry, until >= before + 300000 - 1000 && until <= System.currentTimeMillis() + 300000);
        // the tips close, then a tap on the code makes a new one
        driver.tap("iv_close");
        assertEquals(View.GONE, driver.top().findViewById(com.welmelor.app.R.id.layout_tips).getVisibility());
        TextView info = (TextView) driver.find("activity_qrcode_unlock_info_time_textView");
        // Clearing the text means the wait below can only pass once a new code writes it again.
        info.setText("");
        driver.tap("activity_qrcode_unlock_qrcode_imageView");
        assertTrue(driver.until(() -> info.getText().toString().startsWith("Valid until"), 10000));
    }

    @Test
    public void advertisesThePhoneNumberToTheDoor() throws Exception {
        // The Bluetooth LE feature is switched on so that the app offers Bluetooth unlock.
        shadowOf(driver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        doorTab();
        driver.tap("layout_offline_mode");
        driver.tap("layout_bluetooth_unlock");
        driver.tap("tv_bluetooth_unlock");
        AdvertiseData data = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser()).getLastAdvertisingData();
        assertEquals(ParcelUuid.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), data.getServiceUuids().get(0));
        // The manufacturer data under id 2 is the Base64 of the resident's phone number.
        assertEquals(RESIDENT, new String(Base64.decode(data.getManufacturerSpecificData().get(2), Base64.DEFAULT)));
        assertEquals(View.VISIBLE, driver.find("layout_unlock_tips").getVisibility());
    }

    @Test
    public void listsTheDoorCardsWithTheirState() throws Exception {
        doorTab();
        driver.tap("layout_mine_card");
        assertTrue(driver.untilShown("A10002"));
        String screen = driver.describe();
        // describe() renders each view as "id=text", which these substring checks rely on.
        assertTrue(screen, screen.contains("tv_cardID=Card ID: A10001"));
        assertTrue(screen, screen.contains("tv_usage_state=In use"));
        assertTrue(screen, screen.contains("tv_usage_state=Expired"));
    }

    @Test
    public void showsTheUnlockRecordsPageByPage() throws Exception {
        doorTab();
        driver.tap("layout_open_record");
        assertTrue(driver.untilShown("tv_eq_name="));
        RecyclerView list = (RecyclerView) driver.find("rcv_unlock_record");
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        // The first page holds 10 of the 14 records; scrolling to the last item loads the rest.
        assertEquals(10, adapter.getData().size());
        assertEquals("Unit 1", ((TextView) driver.find("tv_eq_name")).getText().toString());
        list.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(driver.until(() -> adapter.getData().size() == 14, 10000));
    }

    /** answers the page's last request as the phone's camera or crop app does: a photo in the output that it names */
    public static void photoTo(AppDriver driver, Activity page) throws Exception {
        // Each call takes the next for-result request, so two calls in a row answer two requests
        // in order.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        Bitmap photo = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(0xFF3366CC);
        Uri output = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // a FileProvider link is read by xml/app_file_paths: external_cache or external, then the path
        String root = output.getPathSegments().get(0);
        // A file: URI gives the path directly; otherwise the first segment names the root, and the
        // rest starts after "/root/", so "/external_cache/photos/a.jpg" with a root of length 14
        // gives substring(16) = "photos/a.jpg".
        File file = "file".equals(output.getScheme()) ? new File(output.getPath())
                : new File("external_cache".equals(root) ? page.getExternalCacheDir() : Environment.getExternalStorageDirectory(),
                        output.getPath().substring(root.length() + 2));
        // The target folder may not exist yet, so its parents are created before writing.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result carries no data intent; the page reads the photo from the file named in
        // EXTRA_OUTPUT.
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, null);
        driver.settle(1500);
    }

    @Test
    public void registersThenDeletesTheDoorFace() throws Exception {
        // Points the app's uploads at the stub Qiniu host; close() clears this again.
        System.setProperty(Config.QINIU_PROPERTY, QiniuUploadServer.of(backend.state()).getHost());
        shadowOf(driver.app()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // as on a phone, the app's external files lie under the external storage, where the face photo goes
        ShadowEnvironment.setExternalStorageDirectory(Paths.get(driver.app().getExternalFilesDir(null).getPath().split("/Android/")[0]));
        BackendState.Account me = backend.state().byAccount(RESIDENT);
        driver.tap("ll_bottom4");
        driver.tap("layout_personal");
        driver.tap("item_face");
        assertTrue(driver.describe(), driver.untilOn(FaceVerifyActivity.class));
        Activity page = driver.top();

        // the ID card: the certificate camera has the camera app take it and hands its path back
        driver.tap("layout_add_identityCard");
        Activity camera = driver.top();
        assertTrue(driver.describe(), camera instanceof CameraActivity);
        photoTo(driver, camera);
        // The camera page's result code and intent are handed to the profile page by hand, posing
        // as the answer to its request.
        shadowOf(page).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        driver.settle(500);
        assertEquals(View.VISIBLE, driver.find("iv_add_photo").getVisibility());

        // the face: taken, then cropped
        driver.tap("layout_add_face");
        driver.tap("tv_camera");
        // The first answer is the camera shot and the second is the crop of it.
        photoTo(driver, page);
        photoTo(driver, page);
        assertEquals(View.VISIBLE, driver.find("iv_add_photo2").getVisibility());
        driver.tap("ckb_agree");
        driver.tap("btn_upload_face");
        // The backend sets faceImg only once registration completes after the upload, hence the
        // longer 15 s wait.
        assertTrue(driver.describe(), driver.until(() -> me.faceImg != null, 15000));
        // Stripping the stub's base URL leaves the storage key, which must sit under the user's
        // faceimage folder and exist in the stub's files.
        String key = me.faceImg.substring(QiniuUploadServer.of(backend.state()).getBaseUrl().length());
        assertTrue(key, key.startsWith("user-img/" + me.id + "/faceimage/"));
        assertTrue(QiniuUploadServer.of(backend.state()).files.containsKey(key));
        driver.tap("btn_dialog_confirm");

        // back on the profile, which has fetched the house again: the face is shown and can be deleted
        driver.tap("item_face");
        driver.tap("btn_termination_face");
        driver.tap("btn_dialog_confirm");
        // Deleting the face clears faceImg in the backend.
        assertTrue(driver.describe(), driver.until(() -> me.faceImg == null, 10000));
    }

    @Test
    public void theOneKeyPanelListsTheDoorsAndOpensOne() throws Exception {
        // its host is the launcher: nothing in the app opens it
        driver.start(OneKeyActivity.class.getName());
        assertTrue(driver.describe(), driver.untilShown("tv_u9_name=Unit 1"));
        assertTrue(driver.describe(), driver.describe().contains("tv_u9_name=East Gate"));
        // the row's unlock icon, not the row
        driver.find("iv_u9_unlock", 2).performClick();
        assertTrue(driver.describe(), driver.until(() -> backend.state().doors.get("1002").unlockCount == 1, 10000));
    }
}
