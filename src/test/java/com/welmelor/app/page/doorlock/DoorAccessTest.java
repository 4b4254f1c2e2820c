package com.welmelor.app.page.doorlock;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.brirolor.global.entity.UserSessionCache;
import com.brirolor.smartentry.activity.ChooseDoorActivity;
import com.brirolor.stubs.backend.DoorRoutes;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welmelor.app.AppDriver;
import com.welmelor.app.AppTestSupport;
import com.welmelor.app.activity.CardsListActivity;
import com.welmelor.app.activity.DynamicPwdActivity;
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

import java.text.SimpleDateFormat;
import java.util.Locale;

import static com.welmelor.app.AppTestSupport.PASSWORD;
import static com.welmelor.app.AppTestSupport.RESIDENT;
import static com.welmelor.app.AppTestSupport.backend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The door-access jobs from the start (launcher, log-in, the door tab): A15 hub, A16 unlock from the
 * list and the top-bar icon, A23 dynamic password, A24 offline QR code, A25 Bluetooth LE, A26 door
 * cards, A27 unlock records, A45 the one-key panel
 */
@RunWith(RobolectricTestRunner.class)
public class DoorAccessTest {

    private final AppDriver driver = new AppDriver();

    @BeforeClass
    public static void port() throws Exception {
        AppTestSupport.reservePort();
    }

    @Before
    public void logInAndOpenTheDoorTab() throws Exception {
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
        assertTrue(driver.describe(), driver.untilOn(MainActivity.class));
    }

    @After
    public void close() {
        driver.finish();
        AppTestSupport.stopBackend();
    }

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
        driver.tap("tv_door");
        assertTrue(driver.untilShown("Unit 1"));
        driver.tap("item_txt", 2);
        assertTrue(driver.until(() -> "Door opened".equals(driver.lastToast()), 10000));
        assertEquals(1, backend.state().doors.get("1002").unlockCount);
        assertEquals(1, backend.state().unlocks.size() - 14);
    }

    @Test
    public void showsAndCopiesTheDynamicPassword() throws Exception {
        doorTab();
        driver.tap("layout_access_pwd");
        assertTrue(driver.untilOn(DynamicPwdActivity.class));
        String shown = "";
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
        long before = System.currentTimeMillis();
        driver.tap("layout_qrcode_unlock");
        assertTrue(driver.untilShown("Valid until"));
        assertTrue(driver.top() instanceof QRCodeUnlockActivity);
        String expiry = ((TextView) driver.find("activity_qrcode_unlock_info_time_textView")).getText().toString();
        long until = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
                .parse(expiry.substring("Valid until ".length())).getTime();
        assertTrue(expiry, until >= before + 300000 - 1000 && until <= System.currentTimeMillis() + 300000);
    }

    @Test
    public void advertisesThePhoneNumberToTheDoor() throws Exception {
        shadowOf(driver.app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        doorTab();
        driver.tap("layout_offline_mode");
        driver.tap("layout_bluetooth_unlock");
        driver.tap("tv_bluetooth_unlock");
        AdvertiseData data = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser()).getLastAdvertisingData();
        assertEquals(ParcelUuid.fromString("0000fff0-0000-1000-8000-00805f9b34fb"), data.getServiceUuids().get(0));
        assertEquals(RESIDENT, new String(Base64.decode(data.getManufacturerSpecificData().get(2), Base64.DEFAULT)));
        assertEquals(View.VISIBLE, driver.find("layout_unlock_tips").getVisibility());
    }

    @Test
    public void listsTheDoorCardsWithTheirState() throws Exception {
        doorTab();
        driver.tap("layout_mine_card");
        assertTrue(driver.untilShown("A10002"));
        String screen = driver.describe();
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
        assertEquals(10, adapter.getData().size());
        assertEquals("Unit 1", ((TextView) driver.find("tv_eq_name")).getText().toString());
        list.scrollToPosition(adapter.getItemCount() - 1);
        assertTrue(driver.until(() -> adapter.getData().size() == 14, 10000));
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
